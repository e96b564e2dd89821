/*
 * Shows a modal panel where the player picks exactly two mage schools from a two-column grid of
 * toggle buttons. The chosen schools live in an insertion-ordered set that the constructor seeds
 * from two initial names. Each toggle rewrites every button label and turns on the confirm button
 * only when exactly two schools are chosen. Confirming passes both display names, in the order
 * they were chosen, to the callback. Cancelling or closing the screen returns to the parent
 * screen.
 */
package com.TalteVio.themod.Abilitys.Class;

import com.TalteVio.themod.Profile.RpgGuiTheme;
import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MageSchoolSelectionScreen extends Screen {
    /**
     * Upper bounds for the panel size; on smaller windows init shrinks the panel to the window
     * size minus the theme margin.
     */
    private static final int MAX_WIDTH = 470;
    private static final int MAX_HEIGHT = 330;

    private final Screen cancelParent;
    private final BiConsumer<String, String> confirmAction;
    /**
     * LinkedHashSet keeps click order, so the school chosen first becomes the first callback
     * argument; toggleSchool refuses a third entry, so the set never holds more than two.
     */
    private final Set<MageSchool> selectedSchools = new LinkedHashSet<>();
    /**
     * Holds one button per MageSchool constant at the same index as values(); the slots stay null
     * until init fills them, which is why updateButtons skips nulls.
     */
    private final Button[] schoolButtons = new Button[MageSchool.values().length];

    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private Button confirmButton;
    /**
     * An empty or blank message is not drawn; every toggle clears it before it decides anything.
     */
    private String validationMessage = "";

    public MageSchoolSelectionScreen(Screen cancelParent, String initialSchoolOne, String initialSchoolTwo,
                                     BiConsumer<String, String> confirmAction) {
        super(Component.literal("Elementos Principais do Mago"));
        this.cancelParent = cancelParent;
        this.confirmAction = confirmAction;
        // Names that fromName cannot resolve come back as null and are skipped; if both names
        // resolve to the same school, only one is added, so the confirm button starts disabled.
        MageSchool first = MageSchool.fromName(initialSchoolOne);
        MageSchool second = MageSchool.fromName(initialSchoolTwo);
        if (first != null) selectedSchools.add(first);
        if (second != null && second != first) selectedSchools.add(second);
    }

    @Override
    protected void init() {
        // Math.max(1, ...) keeps the size positive on tiny windows, and the left and top values
        // below centre the panel.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, this.width - RpgGuiTheme.CONTENT_MARGIN));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, this.height - RpgGuiTheme.CONTENT_MARGIN));
        left = (this.width - panelWidth) / 2;
        top = (this.height - panelHeight) / 2;
        int gridX = left + 20;
        int gridTop = top + 92;
        int gap = 8;
        // Two columns share the panel width minus 20px padding on each side and one 8px gap, e.g.
        // panelWidth 470 gives (470 - 40 - 8) / 2 = 211.
        int buttonWidth = Math.max(1, (panelWidth - 40 - gap) / 2);
        int buttonHeight = 22;
        MageSchool[] schools = MageSchool.values();
        for (int index = 0; index < schools.length; index++) {
            MageSchool school = schools[index];
            // Schools fill the grid row by row: index 3 lands in column 1, row 1, so x = gridX +
            // 219 (with width 211) and y = gridTop + 31.
            int column = index % 2;
            int row = index / 2;
            schoolButtons[index] = addRenderableWidget(Button.builder(buttonLabel(school), ignored -> toggleSchool(school))
                    .bounds(gridX + column * (buttonWidth + gap), gridTop + row * 31, buttonWidth, buttonHeight).build());
        }
        int footerY = top + panelHeight - 30;
        // The two footer buttons split the width with a 6px gap between them (left + 20 and left +
        // 26 + footerWidth); at 470 each is 212 wide.
        int footerWidth = Math.max(1, (panelWidth - 46) / 2);
        confirmButton = addRenderableWidget(Button.builder(Component.literal("Confirmar elementos"), ignored -> confirmSelection())
                .bounds(left + 20, footerY, footerWidth, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancelar"), ignored -> returnToParent())
                .bounds(left + 26 + footerWidth, footerY, footerWidth, 20).build());
        // Needed so that schools selected in the constructor show "[X]" and enable confirm; init
        // runs again after a resize and rebuilds every button from the set.
        updateButtons();
    }

    /**
     * Removing a school is always allowed, but adding one while two are already chosen is refused
     * with a message and an error sound, and the selection stays unchanged.
     */
    private void toggleSchool(MageSchool school) {
        validationMessage = "";
        if (selectedSchools.remove(school)) {
            UiSoundHelper.playClick();
            updateButtons();
            return;
        }
        if (selectedSchools.size() >= 2) {
            validationMessage = "Remova um elemento antes de escolher outro.";
            UiSoundHelper.playError();
            return;
        }
        selectedSchools.add(school);
        UiSoundHelper.playClick();
        updateButtons();
    }

    private void updateButtons() {
        MageSchool[] schools = MageSchool.values();
        for (int index = 0; index < schoolButtons.length; index++) {
            Button button = schoolButtons[index];
            if (button == null) continue;
            button.setMessage(buttonLabel(schools[index]));
        }
        if (confirmButton != null) {
            // Exactly two is required; the set cannot contain duplicates, so the two are always
            // different.
            confirmButton.active = selectedSchools.size() == 2;
        }
    }

    private Component buttonLabel(MageSchool school) {
        return Component.literal((selectedSchools.contains(school) ? "[X] " : "[ ] ") + school.displayName());
    }

    /**
     * Repeats the two-school check that the disabled button already enforces; the screen does not
     * close itself here, so the callback decides what comes next.
     */
    private void confirmSelection() {
        if (selectedSchools.size() != 2) {
            validationMessage = "Escolha exatamente dois elementos diferentes.";
            UiSoundHelper.playError();
            return;
        }
        // toArray follows the set's insertion order, so selected[0] is the earliest click still
        // selected.
        MageSchool[] selected = selectedSchools.toArray(MageSchool[]::new);
        UiSoundHelper.playConfirm();
        confirmAction.accept(selected[0].displayName(), selected[1].displayName());
    }

    private void returnToParent() {
        // If there is no client instance, nothing happens.
        if (this.minecraft != null) {
            this.minecraft.setScreen(cancelParent);
        }
    }

    @Override
    public void onClose() {
        returnToParent();
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // O fundo escurecido e desenhado em render().
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws in layers: dimmed backdrop, panel, widgets through super.render, then text on top;
        // the text rows sit at offsets 11–76, above the grid at 92.
        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, left, top, panelWidth, panelHeight);
        super.render(graphics, mouseX, mouseY, partialTick);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, "Elementos Principais do Mago",
                this.width / 2, top + 11, panelWidth - 34, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, "Escolha exatamente duas especializações.",
                this.width / 2, top + 31, panelWidth - 34, RpgGuiTheme.TEXT);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Principais: +30% poder e -15% em conjuração/recarga.",
                this.width / 2, top + 48, panelWidth - 34, RpgGuiTheme.POSITIVE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Outras escolas: -30% poder e +30% em conjuração/recarga.",
                this.width / 2, top + 62, panelWidth - 34, RpgGuiTheme.NEGATIVE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Mago: +15% regeneração e +150 de mana máxima.",
                this.width / 2, top + 76, panelWidth - 34, RpgGuiTheme.MUTED_TEXT);
        // The validation line sits 45px above the panel bottom, just above the footer buttons at
        // 30px.
        if (!validationMessage.isBlank()) {
            RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, validationMessage,
                    this.width / 2, top + panelHeight - 45, panelWidth - 34, RpgGuiTheme.NEGATIVE);
        }
    }
}
