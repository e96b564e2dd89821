/*
 * Builds the character creation and editing form (name, age, gender, race, class and, for the
 * hybrid race, two lineages) above an attribute preview, and sends the result to the server as one
 * custom payload. Choices live in draft fields that persist while the race, class, lineage and
 * race-information screens are open; each of those screens is constructed with this screen as its
 * parent. The public setters update the selections and refresh the affected labels. Each init run
 * rebuilds the widgets from those drafts and recomputes the layout from the screen size. Form and
 * preview sit in a clipped content area that scrolls by shifting each registered widget from its
 * recorded base Y.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.ClassSelectionScreen;
import com.TalteVio.themod.Abilitys.Class.MageSchool;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Abilitys.Race.RaceDescriptionScreen;
import com.TalteVio.themod.Abilitys.Race.RaceSelectionScreen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class PlayerProfileScreen extends Screen {
    private static final int MAX_PANEL_WIDTH = 520;
    private static final int MAX_PANEL_HEIGHT = 400;
    /**
     * Header and footer heights are carved out of the panel, and the content area lies between
     * them; the form grows from 181 to 216 pixels when the hybrid lineage row is shown.
     */
    private static final int HEADER_HEIGHT = 40;
    private static final int FOOTER_HEIGHT = 35;
    private static final int FORM_HEIGHT = 181;
    private static final int HYBRID_FORM_HEIGHT = 216;
    /**
     * Each form row starts 35 pixels below the previous one, and the first widget sits 37 pixels
     * below the form top so the section title fits above it.
     */
    private static final int ROW_STRIDE = 35;
    private static final int FIRST_WIDGET_OFFSET = 37;
    private static final int INFO_BUTTON_SIZE = 16;
    private static final int SCROLL_STEP = 22;
    private static final int PREVIEW_CONTENT_HEIGHT = 156;
    private static final ResourceLocation INFO_BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/info_button.png");
    /**
     * True when the screen is opened to create a character; it changes the title and button text,
     * disables Esc, and keeps onClose from leaving the screen.
     */
    private final boolean setupRequired;
    private EditBox nameBox;
    private EditBox ageBox;
    private CycleButton<PlayerGender> genderButton;
    private Button raceButton;
    private Button classButton;
    private Button hybridPrimaryButton;
    private Button hybridSecondaryButton;
    private Button confirmButton;
    /**
     * Guards initializeDraftOnce so that re-running init after a sub-screen or a resize keeps
     * unsaved edits instead of reloading the stored profile.
     */
    private boolean draftInitialized;
    private String draftName = "";
    private String draftAge = "";
    private PlayerGender draftGender = PlayerGender.MALE;
    private PlayerRace selectedRace = PlayerRace.HUMANO;
    private PlayerRace hybridPrimaryRace = PlayerRace.HUMANO;
    private PlayerRace hybridSecondaryRace = PlayerRace.HUMANO;
    private String selectedClass = "Guerreiro";
    private String selectedMageSchoolOne = "";
    private String selectedMageSchoolTwo = "";
    /**
     * Carried through unchanged from the loaded profile into both the preview and the saved
     * packet; this form offers no way to edit it.
     */
    private PlayerRank savedRank = PlayerRank.E;
    /**
     * An empty string means no error is shown; any edit or new selection clears it.
     */
    private String validationMessage = "";
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private int contentBottom;
    private int formTop;
    private int formHeight;
    private int previewTop;
    private int previewHeight;
    private int fieldLeft;
    private int fieldWidth;
    private int columnWidth;
    private int rightColumnLeft;
    private int raceInfoX;
    private int raceInfoY;
    /**
     * Unscrolled Y of the race info icon; raceInfoY is recomputed from it by subtracting
     * scrollOffset.
     */
    private int raceInfoBaseY;
    /**
     * Pixels the content is scrolled down, kept within 0..maxScroll(); it is not reset in init, so
     * the scroll position survives a rebuild.
     */
    private int scrollOffset;
    private int totalContentHeight;
    /**
     * Widgets that move with the scroll, in registration order; the confirm button is not included
     * and stays fixed in the footer.
     */
    private final List<AbstractWidget> scrollWidgets = new ArrayList<>();
    /**
     * Identity map from each scrollable widget to its Y at creation time, so scrolling always
     * subtracts from the unscrolled position instead of compounding offsets.
     */
    private final Map<AbstractWidget, Integer> widgetBaseY = new IdentityHashMap<>();

    public PlayerProfileScreen(boolean setupRequired) {
        super(Component.literal(setupRequired ? "Criar Personagem" : "Editar Personagem"));
        this.setupRequired = setupRequired;
    }

    @Override
    protected void init() {
        // init can run again on the same instance, for example after a resize or on return from a
        // sub-screen, so both scroll registries are emptied before the new widgets are recorded.
        scrollWidgets.clear();
        widgetBaseY.clear();
        // Must run before calculateLayout, because the form height depends on whether the restored
        // race is the hybrid one.
        initializeDraftOnce();
        calculateLayout();

        createNameField();
        createAgeField();
        createGenderButton();
        createRaceButtons();
        createClassButton();
        createLineageButtons();
        createConfirmButton();
        // Base Y values are recorded here, while the widgets are still at their unscrolled
        // positions and before updateScrollableLayout shifts them.
        registerScrollableWidgets();

        updateHybridVisibility();
        updateScrollableLayout();
        updateConfirmState();
        setInitialFocus(nameBox);
    }

    private void initializeDraftOnce() {
        if (draftInitialized) {
            return;
        }

        PlayerProfileData profile = ProfileClientState.getCurrentProfile();
        draftName = profile.name();
        // A stored age of zero or less leaves the field empty so the hint shows instead of "0".
        draftAge = profile.age() > 0 ? Integer.toString(profile.age()) : "";
        draftGender = profile.gender();
        selectedRace = profile.race();
        hybridPrimaryRace = profile.effectiveHybridPrimaryRace();
        hybridSecondaryRace = profile.effectiveHybridSecondaryRace();
        selectedClass = profile.characterClass();
        selectedMageSchoolOne = profile.mageSchoolOne();
        selectedMageSchoolTwo = profile.mageSchoolTwo();
        savedRank = profile.rank();
        draftInitialized = true;
    }

    private void calculateLayout() {
        // The panel keeps an 8 pixel margin on each side and is capped at 520x400. For a 427x240
        // GUI: width min(520, 411) = 411, height min(400, 224) = 224, both offsets (427-411)/2 = 8
        // and (240-224)/2 = 8.
        panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(1, this.width - 16));
        panelHeight = Math.min(MAX_PANEL_HEIGHT, Math.max(1, this.height - 16));
        panelLeft = (this.width - panelWidth) / 2;
        panelTop = (this.height - panelHeight) / 2;

        contentLeft = panelLeft + 16;
        contentTop = panelTop + HEADER_HEIGHT;
        // Continuing the 427x240 case: contentLeft 24, contentTop 48, contentWidth 379,
        // contentBottom 8+224-35 = 197, so 149 pixels of content are visible.
        contentWidth = Math.max(1, panelWidth - 32);
        contentBottom = panelTop + panelHeight - FOOTER_HEIGHT;
        formTop = contentTop;

        updateSectionBounds();

        fieldLeft = contentLeft + 12;
        fieldWidth = Math.max(1, contentWidth - 24);

        int gap = 8;
        // Two columns split the field width around an 8 pixel gap. With fieldWidth 355:
        // columnWidth (355-8)/2 = 173 and rightColumnLeft 36+173+8 = 217.
        columnWidth = Math.max(1, (fieldWidth - gap) / 2);
        rightColumnLeft = fieldLeft + columnWidth + gap;
    }

    private void updateSectionBounds() {
        // Total height is 181+14+156 = 351 for a normal race and 216+14+156 = 386 for the hybrid,
        // where 14 is the gap between the form and the preview.
        formHeight = isHybridSelected() ? HYBRID_FORM_HEIGHT : FORM_HEIGHT;
        previewTop = formTop + formHeight + 14;
        previewHeight = PREVIEW_CONTENT_HEIGHT;
        totalContentHeight = formHeight + 14 + previewHeight;
    }

    private int rowWidgetY(int row) {
        // Row 0 is at formTop+37, row 2 at formTop+107, row 4 at formTop+177; labels are drawn 12
        // pixels above these.
        return formTop + FIRST_WIDGET_OFFSET + row * ROW_STRIDE;
    }

    private int rowLabelY(int row) {
        return rowWidgetY(row) - 12;
    }

    private void createNameField() {
        nameBox = addRenderableWidget(new EditBox(font, fieldLeft, rowWidgetY(0), fieldWidth, 22, Component.literal("Nome")));
        nameBox.setMaxLength(32);
        // The filter rejects any edit that would put an '&' into the name or make it longer than
        // 32 characters; a rejected edit leaves the previous value in place.
        nameBox.setFilter(value -> value.indexOf('&') < 0 && value.length() <= 32);
        nameBox.setValue(draftName);
        nameBox.setHint(Component.literal("Digite o nome do personagem"));
        // Every keystroke writes through to draftName, clears any error and re-evaluates the
        // confirm button.
        nameBox.setResponder(value -> {
            draftName = value;
            clearValidationMessage();
            updateConfirmState();
        });
    }

    private void createAgeField() {
        ageBox = addRenderableWidget(new EditBox(font, fieldLeft, rowWidgetY(1), columnWidth, 22, Component.literal("Idade")));
        ageBox.setMaxLength(3);
        // Digits only with at most three characters, so any parsed age falls in 0..999; an empty
        // value is allowed so the field can be cleared.
        ageBox.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        ageBox.setValue(draftAge);
        ageBox.setHint(Component.literal("Idade"));
        ageBox.setResponder(value -> {
            draftAge = value;
            clearValidationMessage();
            updateConfirmState();
        });
    }

    private void createGenderButton() {
        // Unlike the text fields, no responder is set here, so draftGender only picks up the
        // button's value through captureDraftFromWidgets.
        genderButton = addRenderableWidget(CycleButton.builder(this::genderLabel)
                .withInitialValue(draftGender)
                .withValues(PlayerGender.values())
                .create(rightColumnLeft, rowWidgetY(1), columnWidth, 22, Component.literal("Gênero")));
    }

    private void createRaceButtons() {
        int gap = 6;
        // The race button leaves room on its right for the 16 pixel info icon plus a 6 pixel gap.
        // The icon is drawn by render rather than as a widget, and its position is stored for
        // hit-testing.
        int raceWidth = Math.max(1, fieldWidth - INFO_BUTTON_SIZE - gap);
        int y = rowWidgetY(2);
        raceButton = addRenderableWidget(Button.builder(raceLabel(selectedRace), button -> openRaceSelection())
                .bounds(fieldLeft, y, raceWidth, 22)
                .build());

        raceInfoX = fieldLeft + raceWidth + gap;
        // The icon is offset 3 pixels down to center the 16 pixel square on the 22 pixel tall
        // button.
        raceInfoBaseY = y + 3;
        raceInfoY = raceInfoBaseY;
    }

    private void createClassButton() {
        int y = rowWidgetY(3);
        classButton = addRenderableWidget(Button.builder(classLabel(), button -> openClassSelection())
                .bounds(fieldLeft, y, fieldWidth, 22)
                .build());
    }

    private void createLineageButtons() {
        // Both lineage buttons are always created on row 4; updateHybridVisibility and
        // applyWidgetScroll hide them unless the hybrid race is selected.
        int y = rowWidgetY(4);
        hybridPrimaryButton = addRenderableWidget(Button.builder(lineageLabel(1, hybridPrimaryRace), button -> openLineageSelection(1))
                .bounds(fieldLeft, y, columnWidth, 22)
                .build());
        hybridSecondaryButton = addRenderableWidget(Button.builder(lineageLabel(2, hybridSecondaryRace), button -> openLineageSelection(2))
                .bounds(rightColumnLeft, y, columnWidth, 22)
                .build());
    }

    private void createConfirmButton() {
        // Fixed in the footer 27 pixels above the panel bottom, up to 250 wide, and centered on
        // the screen width.
        int buttonWidth = Math.max(1, Math.min(250, panelWidth - 40));
        int buttonY = panelTop + panelHeight - 27;
        confirmButton = addRenderableWidget(Button.builder(Component.literal(setupRequired ? "Salvar personagem" : "Salvar alterações"), button -> submit())
                .bounds(width / 2 - buttonWidth / 2, buttonY, buttonWidth, 20)
                .build());
    }

    private void openRaceSelection() {
        // Copies the widget values into the drafts before switching screens, because the widgets
        // are rebuilt from those drafts when this screen is shown again.
        captureDraftFromWidgets();
        if (minecraft != null) {
            minecraft.setScreen(new RaceSelectionScreen(this, selectedRace));
        }
    }

    private void openClassSelection() {
        captureDraftFromWidgets();
        if (minecraft != null) {
            minecraft.setScreen(new ClassSelectionScreen(this, selectedClass));
        }
    }

    private void openLineageSelection(int slot) {
        captureDraftFromWidgets();
        if (minecraft == null) {
            return;
        }

        // Any slot other than 1 opens with the secondary lineage as the current value.
        PlayerRace currentRace = slot == 1 ? hybridPrimaryRace : hybridSecondaryRace;
        minecraft.setScreen(new LineageSelectionScreen(this, slot, currentRace));
    }

    private void openRaceInformation() {
        captureDraftFromWidgets();
        if (minecraft != null) {
            minecraft.setScreen(new RaceDescriptionScreen(this, selectedRace, hybridPrimaryRace, hybridSecondaryRace));
        }
    }

    /**
     * Null checks let this run before init has created the widgets; the values read here feed
     * submit and the preview.
     */
    private void captureDraftFromWidgets() {
        if (nameBox != null) {
            draftName = nameBox.getValue();
        }

        if (ageBox != null) {
            draftAge = ageBox.getValue();
        }

        if (genderButton != null) {
            draftGender = genderButton.getValue();
        }
    }

    private void submit() {
        captureDraftFromWidgets();
        String name = draftName.trim();
        // parseAge returns 0 for an empty or unparsable value, and the range check below treats 0
        // as invalid.
        int age = parseAge(draftAge);

        // The checks run in a fixed order and stop at the first failure, leaving its message and
        // an error sound; the packet is only sent when every check passes.
        if (name.isBlank()) {
            validationMessage = "Digite um nome válido.";
            UiSoundHelper.playError();
            return;
        }

        if (age < 1 || age > 999) {
            validationMessage = "A idade deve estar entre 1 e 999.";
            UiSoundHelper.playError();
            return;
        }

        // A hybrid character's lineages must be concrete races; setSelectedLineage already
        // replaces a hybrid choice with the human race.
        if (isHybridSelected() && hybridPrimaryRace == PlayerRace.HIBRIDO) {
            validationMessage = "A primeira linhagem é inválida.";
            UiSoundHelper.playError();
            return;
        }

        if (isHybridSelected() && hybridSecondaryRace == PlayerRace.HIBRIDO) {
            validationMessage = "A segunda linhagem é inválida.";
            UiSoundHelper.playError();
            return;
        }
        // Only the Mago class needs two valid, distinct elements; for other classes the schools
        // are sent as stored.
        if ("Mago".equals(selectedClass) && !MageSchool.areDistinctAndValid(selectedMageSchoolOne, selectedMageSchoolTwo)) {
            validationMessage = "Escolha dois elementos principais diferentes para o Mago.";
            UiSoundHelper.playError();
            return;
        }

        if (minecraft == null || minecraft.getConnection() == null) {
            validationMessage = "Sem conexão com o servidor.";
            UiSoundHelper.playError();
            return;
        }

        // Ranks, gender and races are sent by their enum constant names, and the class and schools
        // as plain strings.
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new SavePlayerProfilePacket(
                        name,
                        savedRank.name(),
                        age,
                        draftGender.name(),
                        selectedClass,
                        selectedMageSchoolOne,
                        selectedMageSchoolTwo,
                        selectedRace.name(),
                        hybridPrimaryRace.name(),
                        hybridSecondaryRace.name()
                )
        ));
        // Closing with a null screen returns to the game once the packet has been queued.
        minecraft.setScreen(null);
    }

    private void updateConfirmState() {
        if (confirmButton == null || nameBox == null || ageBox == null) {
            return;
        }

        int age = parseAge(ageBox.getValue());
        // Only mirrors the name and age checks; lineage, mage school and connection problems are
        // reported when submit is pressed.
        confirmButton.active = !nameBox.getValue().trim().isBlank() && age >= 1 && age <= 999;
    }

    private void updateHybridVisibility() {
        boolean hybrid = isHybridSelected();
        // The form height depends on the race, so the bounds are recomputed before the scroll
        // range is clamped again below.
        updateSectionBounds();

        if (hybridPrimaryButton != null) {
            hybridPrimaryButton.visible = hybrid;
            hybridPrimaryButton.active = hybrid;
            hybridPrimaryButton.setMessage(lineageLabel(1, hybridPrimaryRace));
        }

        if (hybridSecondaryButton != null) {
            hybridSecondaryButton.visible = hybrid;
            hybridSecondaryButton.active = hybrid;
            hybridSecondaryButton.setMessage(lineageLabel(2, hybridSecondaryRace));
        }

        // Runs after the visibility change so the lineage buttons are only enabled while they are
        // shown.
        updateChoiceLocks();

        // Re-clamps the scroll offset, because switching away from the hybrid race shrinks the
        // content by 35 pixels and can leave the old offset past the new maximum.
        updateScrollableLayout();
    }

    private void updateChoiceLocks() {
        // Fields are editable while creating, or when the stored profile still needs setup;
        // otherwise editing mode shows them locked.
        boolean canChoose = setupRequired || ProfileClientState.getCurrentProfile().needsSetup();
        if (nameBox != null) {
            nameBox.active = canChoose;
        }
        if (ageBox != null) {
            ageBox.active = canChoose;
        }
        if (genderButton != null) {
            genderButton.active = canChoose;
        }
        if (raceButton != null) {
            raceButton.active = canChoose;
        }
        if (classButton != null) {
            classButton.active = canChoose;
        }
        if (hybridPrimaryButton != null) {
            hybridPrimaryButton.active = canChoose && hybridPrimaryButton.visible;
        }
        if (hybridSecondaryButton != null) {
            hybridSecondaryButton.active = canChoose && hybridSecondaryButton.visible;
        }
    }

    private void clearValidationMessage() {
        validationMessage = "";
    }

    private boolean isHybridSelected() {
        return selectedRace == PlayerRace.HIBRIDO;
    }

    public void setSelectedRace(PlayerRace race) {
        // A null race falls back to the human race so the label and the hybrid check always have a
        // value.
        selectedRace = race == null ? PlayerRace.HUMANO : race;
        clearValidationMessage();
        updateHybridVisibility();
        if (raceButton != null) {
            raceButton.setMessage(raceLabel(selectedRace));
        }
    }

    public void setSelectedLineage(int slot, PlayerRace race) {
        // A lineage may not itself be the hybrid race: null or hybrid becomes the human race, and
        // slots other than 1 and 2 are ignored.
        PlayerRace safeRace = race == null || race == PlayerRace.HIBRIDO ? PlayerRace.HUMANO : race;
        if (slot == 1) {
            hybridPrimaryRace = safeRace;
        } else if (slot == 2) {
            hybridSecondaryRace = safeRace;
        }

        clearValidationMessage();
        updateHybridVisibility();
    }

    public void setSelectedClass(String characterClass) {
        // A null or blank class falls back to "Guerreiro", and otherwise the class is stored
        // trimmed.
        selectedClass = characterClass == null || characterClass.isBlank()
                ? "Guerreiro"
                : characterClass.trim();
        // Leaving the Mago class drops any chosen schools so they are not sent with another class.
        if (!"Mago".equals(selectedClass)) {
            selectedMageSchoolOne = "";
            selectedMageSchoolTwo = "";
        }
        clearValidationMessage();
        if (classButton != null) {
            classButton.setMessage(classLabel());
        }
    }

    public void setSelectedMageSchools(String schoolOne, String schoolTwo) {
        // An invalid or duplicate pair clears both schools; a valid pair is stored in the
        // canonical form returned by MageSchool.canonicalName.
        if (!MageSchool.areDistinctAndValid(schoolOne, schoolTwo)) {
            selectedMageSchoolOne = "";
            selectedMageSchoolTwo = "";
        } else {
            selectedMageSchoolOne = MageSchool.canonicalName(schoolOne);
            selectedMageSchoolTwo = MageSchool.canonicalName(schoolTwo);
        }
        clearValidationMessage();
        if (classButton != null) {
            classButton.setMessage(classLabel());
        }
    }

    public String selectedMageSchoolOne() {
        return selectedMageSchoolOne;
    }

    public String selectedMageSchoolTwo() {
        return selectedMageSchoolTwo;
    }

    /**
     * Returns 0 for null, blank or unparsable text, so callers treat every bad input as an
     * out-of-range age.
     */
    private int parseAge(String value) {
        if (value == null || value.isBlank()) {
            return 0;
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    private Component genderLabel(PlayerGender gender) {
        return switch (gender) {
            case MALE -> Component.literal("Masculino");
            case FEMALE -> Component.literal("Feminino");
            case ASSEXUADO -> Component.literal("Assexuado");
        };
    }

    private Component raceLabel(PlayerRace race) {
        // The width budget follows the field width less 26 pixels, never below 20, with another 12
        // pixels taken off for padding.
        int buttonWidth = Math.max(20, fieldWidth - 26);
        return Component.literal(RpgGuiTheme.ellipsize(font, race.displayName(), buttonWidth - 12));
    }

    private Component lineageLabel(int slot, PlayerRace race) {
        String text = "Linhagem " + slot + ": " + race.displayName();
        return Component.literal(RpgGuiTheme.ellipsize(font, text, Math.max(20, columnWidth - 12)));
    }

    private Component classLabel() {
        String label = selectedClass;
        // The two elements are appended only when they form a valid pair, e.g. "Mago (A + B)" for
        // schools A and B.
        if ("Mago".equals(selectedClass) && MageSchool.areDistinctAndValid(selectedMageSchoolOne, selectedMageSchoolTwo)) {
            label += " (" + selectedMageSchoolOne + " + " + selectedMageSchoolTwo + ")";
        }
        return Component.literal(RpgGuiTheme.ellipsize(font, label, Math.max(20, fieldWidth - 12)));
    }

    @Override
    public void tick() {
        super.tick();
        // Re-checked every tick as well as on each edit, so the button state also follows changes
        // that come from outside the responders.
        updateConfirmState();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // During setup, Esc does not close the screen, so the player has to save a character.
        return !this.setupRequired;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the content rectangle is passed to the default handling.
        if (mouseX < contentLeft || mouseX > contentLeft + contentWidth || mouseY < contentTop || mouseY > contentBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Only the sign of the wheel delta is used, so each notch moves 22 pixels; scrolling up
        // decreases the offset. From offset 10, one notch up gives 10-22 = -12, which is clamped
        // to 0.
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY) * SCROLL_STEP, 0, maxScroll());
        applyWidgetScroll();
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The info icon is not a widget, so clicks are hit-tested here; it must also lie inside
        // the content area, so that a part scrolled under the header or footer does not react.
        if (isInside(mouseX, mouseY, contentLeft, contentTop, contentWidth, contentBottom - contentTop)
                && isInside(mouseX, mouseY, raceInfoX, raceInfoY, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE)) {
            openRaceInformation();
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // When setup is required this does nothing, so the screen stays open.
        if (!this.setupRequired && this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    /**
     * Left empty because render draws its own dim layer and panel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(guiGraphics, this.width, this.height);
        RpgGuiTheme.drawPanel(guiGraphics, panelLeft, panelTop, panelWidth, panelHeight);

        int shiftedFormTop = formTop - scrollOffset;
        int shiftedPreviewTop = previewTop - scrollOffset;

        // The scissor clips the two section backgrounds to the content area so that, when
        // scrolled, they do not draw over the header or footer.
        guiGraphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, contentBottom);
        RpgGuiTheme.drawInset(guiGraphics, contentLeft, shiftedFormTop, contentWidth, formHeight);
        RpgGuiTheme.drawInset(guiGraphics, contentLeft, shiftedPreviewTop, contentWidth, previewHeight);
        guiGraphics.disableScissor();

        // Widgets are drawn after the backgrounds and before the labels, so the labels appear over
        // the insets.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        drawHeader(guiGraphics);
        drawFormLabels(guiGraphics);

        // Skipped when the icon's box lies wholly above contentTop or below contentBottom,
        // matching the visibility test applyWidgetScroll uses for widgets.
        if (raceInfoY + INFO_BUTTON_SIZE >= contentTop && raceInfoY <= contentBottom) {
            drawRaceInfoButtonIcon(guiGraphics, mouseX, mouseY);
        }

        drawAttributePreview(guiGraphics, previewProfile());
        drawScrollBar(guiGraphics);
        drawValidationMessage(guiGraphics);
    }

    private void drawHeader(GuiGraphics guiGraphics) {
        RpgGuiTheme.drawCenteredEllipsized(guiGraphics, font, this.title.getString(), width / 2, panelTop + 9, Math.max(1, panelWidth - 30), RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(guiGraphics, font, "Escolha nome, idade, gênero, raça e classe.", width / 2, panelTop + 27, Math.max(1, panelWidth - 24), RpgGuiTheme.MUTED_TEXT);
    }

    private void drawFormLabels(GuiGraphics guiGraphics) {
        int x = fieldLeft;
        int titleWidth = Math.max(1, fieldWidth);

        // The inset scissor keeps labels that scroll past the edge from drawing over the frame of
        // the content area.
        guiGraphics.enableScissor(contentLeft + 1, contentTop + 1, contentLeft + contentWidth - 1, contentBottom - 1);
        RpgGuiTheme.drawSectionTitleWithTier(guiGraphics, font, "Dados do personagem", selectedRace, x, formTop + 6 - scrollOffset, titleWidth);

        drawLabel(guiGraphics, "Nome", fieldLeft, rowLabelY(0) - scrollOffset);
        drawLabel(guiGraphics, "Idade", fieldLeft, rowLabelY(1) - scrollOffset);
        drawLabel(guiGraphics, "Gênero", rightColumnLeft, rowLabelY(1) - scrollOffset);
        drawLabel(guiGraphics, "Raça", fieldLeft, rowLabelY(2) - scrollOffset);
        drawLabel(guiGraphics, "Classe", fieldLeft, rowLabelY(3) - scrollOffset);

        // The lineage labels follow the same hybrid condition that controls the visibility of the
        // lineage buttons.
        if (isHybridSelected()) {
            drawLabel(guiGraphics, "Primeira linhagem", fieldLeft, rowLabelY(4) - scrollOffset);
            drawLabel(guiGraphics, "Segunda linhagem", rightColumnLeft, rowLabelY(4) - scrollOffset);
        }

        guiGraphics.disableScissor();
    }

    private void drawLabel(GuiGraphics guiGraphics, String text, int x, int y) {
        guiGraphics.drawString(font, Component.literal(text), x, y, RpgGuiTheme.MUTED_TEXT);
    }

    private void drawRaceInfoButtonIcon(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        RpgGuiTheme.drawInfoButton(guiGraphics, font, raceInfoX, raceInfoY, INFO_BUTTON_SIZE,
                isInside(mouseX, mouseY, raceInfoX, raceInfoY, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE));
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Ranges are half-open: a 16 pixel icon at x 100 covers 100 up to but not including 116.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void drawAttributePreview(GuiGraphics guiGraphics, PlayerProfileData preview) {
        int padding = 12;
        int shiftedPreviewTop = previewTop - scrollOffset;
        int x = contentLeft + padding;
        int y = shiftedPreviewTop + 7;
        int width = Math.max(1, contentWidth - padding * 2);
        // The card area starts 17 pixels below the title. With previewHeight 156 it is 156-7-17-7
        // = 125 pixels tall.
        int bodyTop = y + 17;
        int bodyHeight = Math.max(1, shiftedPreviewTop + previewHeight - bodyTop - 7);

        guiGraphics.enableScissor(contentLeft + 1, contentTop + 1, contentLeft + contentWidth - 1, contentBottom - 1);
        RpgGuiTheme.drawSectionTitle(guiGraphics, font, "Prévia dos atributos", x, y, width);

        // A wide preview uses a 3x2 grid, a narrow one 2x3. A contentWidth of 379 gives a width of
        // 355, so three columns are used.
        if (width >= 300) {
            drawThreeColumnStats(guiGraphics, preview, x, bodyTop, width, bodyHeight);
        } else {
            drawTwoColumnStats(guiGraphics, preview, x, bodyTop, width, bodyHeight);
        }
        guiGraphics.disableScissor();
    }

    private void drawThreeColumnStats(GuiGraphics guiGraphics, PlayerProfileData preview, int x, int y, int width, int height) {
        int gap = 5;
        // For width 355 and height 125: cardWidth (355-10)/3 = 115 and cardHeight (125-5)/2 = 60.
        int cardWidth = Math.max(1, (width - gap * 2) / 3);
        int cardHeight = Math.max(20, (height - gap) / 2);

        drawStat(guiGraphics, "Força", preview.strength(), x, y, cardWidth, cardHeight);
        drawStat(guiGraphics, "Destreza", preview.dexterity(), x + cardWidth + gap, y, cardWidth, cardHeight);
        drawStat(guiGraphics, "Saúde", preview.health(), x + (cardWidth + gap) * 2, y, cardWidth, cardHeight);

        int secondY = y + cardHeight + gap;
        drawStat(guiGraphics, "Defesa", preview.defense(), x, secondY, cardWidth, cardHeight);
        drawStat(guiGraphics, "Estamina", preview.stamina(), x + cardWidth + gap, secondY, cardWidth, cardHeight);
        drawStat(guiGraphics, "Inteligência", preview.intelligence(), x + (cardWidth + gap) * 2, secondY, cardWidth, cardHeight);
    }

    private void drawTwoColumnStats(GuiGraphics guiGraphics, PlayerProfileData preview, int x, int y, int width, int height) {
        int gap = 4;
        int cardWidth = Math.max(1, (width - gap) / 2);
        // Three rows share the height less two gaps, never less than 18 pixels each: with height
        // 125, (125-8)/3 = 39.
        int cardHeight = Math.max(18, (height - gap * 2) / 3);
        int rightX = x + cardWidth + gap;

        drawStat(guiGraphics, "Força", preview.strength(), x, y, cardWidth, cardHeight);
        drawStat(guiGraphics, "Destreza", preview.dexterity(), rightX, y, cardWidth, cardHeight);

        y += cardHeight + gap;
        drawStat(guiGraphics, "Saúde", preview.health(), x, y, cardWidth, cardHeight);
        drawStat(guiGraphics, "Defesa", preview.defense(), rightX, y, cardWidth, cardHeight);

        y += cardHeight + gap;
        drawStat(guiGraphics, "Estamina", preview.stamina(), x, y, cardWidth, cardHeight);
        drawStat(guiGraphics, "Inteligência", preview.intelligence(), rightX, y, cardWidth, cardHeight);
    }

    private void drawStat(GuiGraphics guiGraphics, String label, int value, int x, int y, int width, int height) {
        RpgGuiTheme.drawStatDescriptionCard(guiGraphics, font, label, value, x, y, width, height);
    }

    private void drawValidationMessage(GuiGraphics guiGraphics) {
        if (validationMessage.isBlank()) {
            return;
        }

        // Uses the same footer position as the confirm button and draws the message 11 pixels
        // above it.
        int saveY = panelTop + panelHeight - 27;
        RpgGuiTheme.drawCenteredEllipsized(guiGraphics, font, validationMessage, width / 2, saveY - 11, Math.max(1, panelWidth - 24), RpgGuiTheme.ERROR);
    }

    private void registerScrollableWidgets() {
        addScrollable(nameBox);
        addScrollable(ageBox);
        addScrollable(genderButton);
        addScrollable(raceButton);
        addScrollable(classButton);
        addScrollable(hybridPrimaryButton);
        addScrollable(hybridSecondaryButton);
    }

    private void addScrollable(AbstractWidget widget) {
        // Skips a widget that was not created, so a missing entry cannot reach the registries.
        if (widget == null) {
            return;
        }

        scrollWidgets.add(widget);
        widgetBaseY.put(widget, widget.getY());
    }

    private void updateScrollableLayout() {
        updateSectionBounds();
        // Needed after every change to the layout or the race, because the maximum scroll depends
        // on totalContentHeight.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
        applyWidgetScroll();
    }

    private void applyWidgetScroll() {
        for (AbstractWidget widget : scrollWidgets) {
            // If a widget had no recorded base, its current Y is used instead.
            int y = widgetBaseY.getOrDefault(widget, widget.getY()) - scrollOffset;
            widget.setY(y);
            // A widget counts as visible while any part of it overlaps the content range, so rows
            // partly under the header are still drawn and clipped.
            boolean inViewport = y + widget.getHeight() >= contentTop && y <= contentBottom;

            if (widget == hybridPrimaryButton || widget == hybridSecondaryButton) {
                // Lineage buttons also require the hybrid race, so scrolling never reveals them
                // for other races.
                widget.visible = isHybridSelected() && inViewport;
            } else {
                widget.visible = inViewport;
            }
        }

        raceInfoY = raceInfoBaseY - scrollOffset;
    }

    private int maxScroll() {
        // The scroll range is the content height minus the visible height. In the 427x240 case,
        // 351-149 = 202 for a normal race, 386-149 = 237 for the hybrid, and 0 when everything
        // fits.
        return Math.max(0, totalContentHeight - (contentBottom - contentTop));
    }

    private void drawScrollBar(GuiGraphics guiGraphics) {
        RpgGuiTheme.drawScrollbar(guiGraphics, contentLeft, contentTop, contentWidth, contentBottom - contentTop, scrollOffset, maxScroll(), totalContentHeight);
    }

    private PlayerProfileData previewProfile() {
        // Reads the live widget values first, so the preview follows unsaved edits, including
        // gender, which has no responder.
        captureDraftFromWidgets();
        // A throwaway profile built from the current draft for the preview only: the mage schools
        // are empty, the trailing numeric fields are zero and experience comes from the stored
        // profile.
        return new PlayerProfileData(
                draftName,
                savedRank,
                parseAge(draftAge),
                draftGender,
                selectedClass,
                "",
                "",
                selectedRace,
                hybridPrimaryRace,
                hybridSecondaryRace,
                ProfileClientState.getCurrentProfile().experience(),
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                false
        );
    }
}
