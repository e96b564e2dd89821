/*
 * Client screen for editing one NPC. It works on an NpcEditorDraft built from the received
 * NpcData, split into a general page and a dialogues page. Toggles, cycling buttons and the name
 * and skin boxes write into the draft as they change. The scale box and the selected dialogue's
 * fields are copied in by capture methods, which run before a page switch, a dialogue change,
 * opening a child screen, a resize and saving. Each page keeps its widgets with their unscrolled Y
 * positions so mouse-wheel scrolling can shift them inside the content area. Saving checks name
 * and scale, then sends the draft's data to the server and closes the screen.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.Mth;

/**
 * Edits the NPC whose entity id came with the open packet. That id is sent back in both the home
 * packet and the save packet.
 */
public class NpcEditorScreen extends Screen {
    /**
     * The panel is at most 660x500 and shrinks to the window size minus a 20-pixel margin.
     */
    private static final int MAX_PANEL_WIDTH = 660;
    private static final int MAX_PANEL_HEIGHT = 500;
    private static final int WIDGET_HEIGHT = 22;
    /**
     * Rows are 32 pixels apart: the 22-pixel widget height plus room for a label above the next
     * row.
     */
    private static final int COMPACT_ROW_GAP = 32;
    private static final int TEXT = RpgGuiTheme.TEXT;
    private static final int MUTED = RpgGuiTheme.MUTED_TEXT;
    private static final int ERROR = RpgGuiTheme.ERROR;

    private enum Page { GENERAL, DIALOGUES }

    /**
     * Network id of the NPC entity being edited, used by defineHome and submit.
     */
    private final int entityId;
    /**
     * Mutable working copy of the NPC data. It is handed to the child screens, so their edits land
     * in the same object that submit sends.
     */
    final NpcEditorDraft draft;
    private final List<AbstractWidget> generalWidgets = new ArrayList<>();
    private final List<AbstractWidget> dialogueWidgets = new ArrayList<>();
    /**
     * Y positions recorded when each widget was added, before any scroll. The identity map keys
     * each widget object by reference. applyScroll recomputes every position from these values.
     */
    private final Map<AbstractWidget, Integer> generalBaseY = new IdentityHashMap<>();
    private final Map<AbstractWidget, Integer> dialogueBaseY = new IdentityHashMap<>();
    private Page page = Page.GENERAL;
    /**
     * Index into draft.dialogues of the dialogue shown on the dialogues page, or -1 when the list
     * is empty.
     */
    private int selectedDialogueIndex = -1;
    /**
     * Shown above the footer while not blank. The name box responder clears it.
     */
    private String validationMessage = "";

    private EditBox nameBox;
    private Button professionButton;
    private EditBox internalIdBox;
    private EditBox skinUrlBox;
    private EditBox scaleBox;
    private Button nameVisibleButton;
    private Button canWalkButton;
    private Button questNpcButton;
    private Button immortalButton;
    private Button intangibleButton;
    private Button respawnButton;
    private Button gravityButton;
    private Button harmfulButton;
    private Button hostileButton;

    private Button generalTabButton;
    private Button dialogueTabButton;
    private Button previousDialogueButton;
    private Button nextDialogueButton;
    private Button addDialogueButton;
    private Button removeDialogueButton;
    private EditBox dialogueTextBox;
    private EditBox dialogueDelayBox;
    private EditBox conditionValueBox;
    private EditBox actionTargetBox;
    private EditBox nextDialogueIdBox;
    private EditBox failDialogueIdBox;
    private EditBox rewardCommandBox;
    private EditBox cooldownSecondsBox;
    private Button conditionTypeButton;
    private Button actionButton;
    private Button previousRequiredButton;
    private Button repeatableButton;
    private Button dialogueExtrasButton;

    /**
     * Condition type, action and both toggles of the selected dialogue live here rather than in
     * widgets. loadSelectedDialogue fills them and captureSelectedDialogue writes them back into
     * the draft.
     */
    private DialogueConditionType conditionType = DialogueConditionType.NONE;
    private DialogueAction action = DialogueAction.CLOSE;
    private boolean previousRequired;
    private boolean repeatable = true;

    public NpcEditorScreen(OpenNpcEditScreenPacket packet) {
        this(packet.entityId(), packet.data());
    }

    /**
     * The first dialogue is selected when any exist; otherwise the index stays -1 and the dialogue
     * fields start disabled.
     */
    public NpcEditorScreen(int entityId, NpcData data) {
        super(Component.literal("Editor de NPC"));
        this.entityId = entityId;
        this.draft = new NpcEditorDraft(data);
        if (!draft.dialogues.isEmpty()) this.selectedDialogueIndex = 0;
    }

    @Override
    protected void init() {
        // init runs again on every resize and on return from a child screen, so old widgets and
        // their base positions are dropped and everything is rebuilt from the draft. A resize
        // first captures the page, so its unsaved text reaches the draft; the first init and a
        // return from a child screen (see removed) have no widgets to capture. Scroll offsets are
        // kept and reapplied by updatePageVisibility.
        if (nameBox != null) captureCurrentPage();
        generalWidgets.clear();
        dialogueWidgets.clear();
        generalBaseY.clear();
        dialogueBaseY.clear();
        calculateLayout();
        createTabs();
        createGeneralWidgets();
        createDialogueWidgets();
        createFooterButtons();
        loadSelectedDialogue();
        updatePageVisibility();
        setInitialFocus(page == Page.GENERAL ? nameBox : dialogueTextBox);
    }

    /**
     * Layout values are recomputed by calculateLayout on each init. The two scroll offsets are
     * never reset there, so a resize keeps the scroll position.
     */
    private int panelLeft, panelTop, panelWidth, panelHeight;
    private int contentLeft, contentTop, contentWidth, columnWidth, rightColumnLeft;
    private int contentBottom, generalScroll, dialogueScroll;
    private int generalContentHeight, dialogueContentHeight;
    /**
     * Centers the panel and splits the content area into two columns with a 10-pixel gap. Example
     * with a 400x300 window: the panel is 380x280 at (10,10), contentLeft 26, contentTop 70,
     * contentWidth 348, contentBottom 242, columnWidth 169, rightColumnLeft 205. The max(1, …)
     * guards keep sizes positive on tiny windows.
     */
    private void calculateLayout() {
        panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(1, width - 20));
        panelHeight = Math.min(MAX_PANEL_HEIGHT, Math.max(1, height - 20));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;
        contentLeft = panelLeft + 16;
        contentTop = panelTop + 60;
        contentWidth = Math.max(1, panelWidth - 32);
        contentBottom = panelTop + panelHeight - 48;
        int gap = 10;
        columnWidth = Math.max(1, (contentWidth - gap) / 2);
        rightColumnLeft = contentLeft + columnWidth + gap;
    }

    private void createTabs() {
        // Two tabs of up to 130 pixels each, separated by 6 pixels, that together fit in the
        // content width.
        int tabWidth = Math.max(1, Math.min(130, (contentWidth - 6) / 2));
        int tabY = panelTop + 31;
        generalTabButton = addRenderableWidget(Button.builder(
                Component.literal("Geral"), button -> switchPage(Page.GENERAL))
                .bounds(contentLeft, tabY, tabWidth, WIDGET_HEIGHT)
                .build());
        dialogueTabButton = addRenderableWidget(Button.builder(
                Component.literal("Diálogos"), button -> switchPage(Page.DIALOGUES))
                .bounds(contentLeft + tabWidth + 6, tabY, tabWidth, WIDGET_HEIGHT)
                .build());
    }

    /**
     * Builds the general page from top to bottom while y advances. The first three rows are 39
     * pixels apart to leave room for the labels drawLabel places at the same offsets. Later rows
     * use the compact gap, because toggle buttons carry their own text.
     */
    private void createGeneralWidgets() {
        int y = contentTop + 12;
        nameBox = addGeneral(new EditBox(font, contentLeft, y, contentWidth, WIDGET_HEIGHT, Component.literal("Nome")));
        nameBox.setMaxLength(64);
        nameBox.setValue(draft.name);
        nameBox.setHint(Component.literal("Nome do NPC"));
        // Every keystroke stores the name, regenerates the internal id and shows it in the
        // read-only id box. The id box is created further down, hence the null check.
        nameBox.setResponder(value -> { draft.name = value; draft.updateInternalId(); if (internalIdBox != null) internalIdBox.setValue(draft.internalId); validationMessage = ""; });

        y += 39;
        // Cycles through NpcProfession values, wrapping from the last to the first. The internal
        // id depends on the profession, so it is regenerated and shown again.
        professionButton = addGeneral(Button.builder(professionLabel(), button -> {
            draft.profession = nextEnum(draft.profession, NpcProfession.values());
            draft.updateInternalId();
            button.setMessage(professionLabel());
            internalIdBox.setValue(draft.internalId);
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        internalIdBox = addGeneral(new EditBox(font, rightColumnLeft, y, columnWidth, WIDGET_HEIGHT, Component.literal("ID interno")));
        internalIdBox.setValue(draft.internalId);
        // Inactive because the id is derived by draft.updateInternalId and cannot be typed.
        internalIdBox.active = false;

        y += 39;
        skinUrlBox = addGeneral(new EditBox(font, contentLeft, y, contentWidth, WIDGET_HEIGHT, Component.literal("URL da skin")));
        skinUrlBox.setMaxLength(512);
        skinUrlBox.setValue(draft.skinUrl);
        skinUrlBox.setHint(Component.literal("https://.../skin.png"));
        skinUrlBox.setResponder(value -> draft.skinUrl = value);

        y += 39;
        scaleBox = addGeneral(new EditBox(font, contentLeft, y, columnWidth, WIDGET_HEIGHT, Component.literal("Escala")));
        scaleBox.setMaxLength(4);
        // The box accepts only digits, dots and commas, up to 4 characters (for example "1,25").
        // It has no responder, so the scale reaches the draft only through captureCurrentPage and
        // submit.
        scaleBox.setFilter(value -> value.isEmpty() || value.matches("[0-9.,]*"));
        scaleBox.setValue(formatScale(draft.scale));
        scaleBox.setHint(Component.literal("0.8 até 1.3"));
        nameVisibleButton = addGeneral(toggleButton("Nome visível", draft.nameVisible,
                value -> draft.nameVisible = value, rightColumnLeft, y));

        y += COMPACT_ROW_GAP;
        canWalkButton = addGeneral(toggleButton("Pode andar", draft.canWalk,
                value -> draft.canWalk = value, contentLeft, y));
        questNpcButton = addGeneral(toggleButton("NPC de quest", draft.questNpc,
                value -> draft.questNpc = value, rightColumnLeft, y));

        y += COMPACT_ROW_GAP;
        immortalButton = addGeneral(toggleButton("Imortal", draft.immortal,
                value -> draft.immortal = value, contentLeft, y));
        intangibleButton = addGeneral(toggleButton("Intangível", draft.intangible,
                value -> draft.intangible = value, rightColumnLeft, y));

        y += COMPACT_ROW_GAP;
        respawnButton = addGeneral(toggleButton("Reviver", draft.respawn,
                value -> draft.respawn = value, contentLeft, y));
        gravityButton = addGeneral(toggleButton("Gravidade", draft.gravity,
                value -> draft.gravity = value, rightColumnLeft, y));

        y += COMPACT_ROW_GAP;
        harmfulButton = addGeneral(toggleButton("Nocivo", draft.harmful,
                value -> draft.harmful = value, contentLeft, y));
        y += COMPACT_ROW_GAP + 2;
        hostileButton = addGeneral(toggleButton("Hostil", draft.hostile,
                value -> draft.hostile = value, contentLeft, y));
        addGeneral(Button.builder(Component.literal("Definir Casa"), button -> defineHome())
                .bounds(rightColumnLeft, y, columnWidth, WIDGET_HEIGHT).build());
        y += COMPACT_ROW_GAP + 2;

        addGeneral(Button.builder(Component.literal("Preset, atributos e modelo"), button -> openPresetScreen())
                .bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        addGeneral(Button.builder(Component.literal("Quests, objetivos e recompensas"), button -> openQuestScreen())
                .bounds(rightColumnLeft, y, columnWidth, WIDGET_HEIGHT).build());
        // Height of the page in unscrolled coordinates: from contentTop to the bottom of the last
        // row, plus 12 pixels of padding. maxScroll uses it.
        generalContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    /**
     * The one-element array gives the click lambda a mutable copy of the state, seeded from the
     * draft. Each click flips it, pushes it through the setter and relabels the button. The state
     * is rebuilt from the draft whenever init recreates the button.
     */
    private Button toggleButton(String label, boolean initial, Consumer<Boolean> setter, int x, int y) {
        boolean[] state = {initial};
        return Button.builder(toggleLabel(label, state[0]), button -> {
            state[0] = !state[0];
            setter.accept(state[0]);
            button.setMessage(toggleLabel(label, state[0]));
        }).bounds(x, y, columnWidth, WIDGET_HEIGHT).build();
    }

    /**
     * Builds the dialogues page. The widgets start empty; loadSelectedDialogue, called by init
     * after this method, fills them from the selected dialogue.
     */
    private void createDialogueWidgets() {
        int navY = contentTop;
        int navWidth = 44;
        previousDialogueButton = addDialogue(Button.builder(Component.literal("<"), b -> selectDialogue(selectedDialogueIndex - 1))
                .bounds(contentLeft, navY, navWidth, WIDGET_HEIGHT).build());
        nextDialogueButton = addDialogue(Button.builder(Component.literal(">"), b -> selectDialogue(selectedDialogueIndex + 1))
                .bounds(contentLeft + navWidth + 4, navY, navWidth, WIDGET_HEIGHT).build());
        // The counter text is centered in the gap between the two navigation buttons and the right
        // column. Its maximum width lets drawDialogueLabels shorten it when it does not fit.
        int counterLeft = contentLeft + navWidth * 2 + 8;
        int counterRight = rightColumnLeft - 6;
        dialogueCounterMaxWidth = Math.max(1, counterRight - counterLeft);
        dialogueCounterCenterX = counterLeft + dialogueCounterMaxWidth / 2;
        // Add and Remove split the right column in half with a 4-pixel gap.
        addDialogueButton = addDialogue(Button.builder(Component.literal("Adicionar"), b -> addDialogue())
                .bounds(rightColumnLeft, navY, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());
        removeDialogueButton = addDialogue(Button.builder(Component.literal("Remover"), b -> removeDialogue())
                .bounds(rightColumnLeft + (columnWidth - 4) / 2 + 4, navY, (columnWidth - 4) / 2, WIDGET_HEIGHT).build());

        int y = navY + 30;
        dialogueTextBox = addDialogue(new EditBox(font, contentLeft, y, contentWidth, WIDGET_HEIGHT, Component.literal("Fala")));
        dialogueTextBox.setMaxLength(1024);
        dialogueTextBox.setHint(Component.literal("Texto exibido pelo NPC"));

        y += COMPACT_ROW_GAP;
        dialogueDelayBox = numericBox(contentLeft, y, columnWidth, "Atraso", 4, "Segundos", true);
        conditionTypeButton = addDialogue(Button.builder(conditionLabel(), b -> {
            // Uses nextConditionType, which skips CHAT_MESSAGE while cycling.
            conditionType = nextConditionType(conditionType);
            b.setMessage(conditionLabel());
        }).bounds(rightColumnLeft, y, columnWidth, WIDGET_HEIGHT).build());

        y += COMPACT_ROW_GAP;
        conditionValueBox = addDialogue(new EditBox(font, contentLeft, y, contentWidth, WIDGET_HEIGHT, Component.literal("Condição")));
        conditionValueBox.setMaxLength(256);
        conditionValueBox.setHint(Component.literal("Item, flag, diálogo, mensagem ou quest"));

        y += COMPACT_ROW_GAP;
        actionButton = addDialogue(Button.builder(actionLabel(), b -> {
            action = nextEnum(action, DialogueAction.values());
            b.setMessage(actionLabel());
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        actionTargetBox = addDialogue(new EditBox(font, rightColumnLeft, y, columnWidth, WIDGET_HEIGHT, Component.literal("Valor da ação")));
        actionTargetBox.setMaxLength(256);
        actionTargetBox.setHint(Component.literal("id da quest, item, flag ou comando"));

        y += COMPACT_ROW_GAP;
        // Dialogue ids of up to 5 digits. A blank box means no link (see parseNullableInt).
        nextDialogueIdBox = numericBox(contentLeft, y, columnWidth, "Próximo ID", 5, "Próximo diálogo", true);
        failDialogueIdBox = numericBox(rightColumnLeft, y, columnWidth, "ID alternativo", 5, "Se falhar", true);

        y += COMPACT_ROW_GAP;
        previousRequiredButton = addDialogue(Button.builder(toggleLabel("Exigir anterior", previousRequired), b -> {
            previousRequired = !previousRequired;
            b.setMessage(toggleLabel("Exigir anterior", previousRequired));
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());

        y += COMPACT_ROW_GAP;
        rewardCommandBox = addDialogue(new EditBox(font, contentLeft, y, contentWidth, WIDGET_HEIGHT, Component.literal("Comando")));
        rewardCommandBox.setMaxLength(512);
        rewardCommandBox.setHint(Component.literal("Comando opcional de recompensa"));

        y += COMPACT_ROW_GAP;
        repeatableButton = addDialogue(Button.builder(toggleLabel("Pode repetir", repeatable), b -> {
            repeatable = !repeatable;
            b.setMessage(toggleLabel("Pode repetir", repeatable));
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        cooldownSecondsBox = numericBox(rightColumnLeft, y, columnWidth, "Cooldown", 6, "Segundos", true);

        y += COMPACT_ROW_GAP + 2;
        dialogueExtrasButton = addDialogue(Button.builder(Component.literal("Condição, ação global e responder[]"), b -> openDialogueExtras())
                .bounds(contentLeft, y, contentWidth, WIDGET_HEIGHT).build());
        // Unscrolled height of the dialogues page, measured the same way as generalContentHeight.
        dialogueContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    /**
     * Sends SetNpcHomePacket right away, independent of saving. The message only reports that the
     * request was sent.
     */
    private void defineHome() {
        if (minecraft == null || minecraft.getConnection() == null) {
            validationMessage = "Sem conexão com o servidor.";
            return;
        }
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new SetNpcHomePacket(entityId)));
        validationMessage = "Tentando definir cama como casa.";
    }

    /**
     * The filter admits digits only, so a minus sign can never be typed. The dialogue flag chooses
     * which page list the box joins.
     */
    private EditBox numericBox(int x, int y, int width, String title, int maxLength, String hint, boolean dialogue) {
        EditBox box = new EditBox(font, x, y, width, WIDGET_HEIGHT, Component.literal(title));
        box.setMaxLength(maxLength);
        box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        box.setHint(Component.literal(hint));
        return dialogue ? addDialogue(box) : addGeneral(box);
    }
    private int dialogueCounterCenterX;
    private int dialogueCounterMaxWidth;
    /**
     * Footer buttons sit below contentBottom, outside the scrolled area. Cancel goes through
     * onClose and sends nothing.
     */
    private void createFooterButtons() {
        int buttonY = panelTop + panelHeight - 30;
        int buttonWidth = 130;
        addRenderableWidget(Button.builder(Component.literal("Cancelar"), b -> onClose())
                .bounds(panelLeft + 12, buttonY, buttonWidth, WIDGET_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Salvar NPC"), b -> submit())
                .bounds(panelLeft + panelWidth - buttonWidth - 12, buttonY, buttonWidth, WIDGET_HEIGHT).build());
    }

    /**
     * Captures the current page first, so the child screen sees the latest edits in the draft. The
     * child receives this screen as its parent.
     */
    private void openPresetScreen() {
        captureCurrentPage();
        if (minecraft != null) minecraft.setScreen(new NpcPresetScreen(this, draft));
    }

    private void openQuestScreen() {
        captureCurrentPage();
        if (minecraft != null) minecraft.setScreen(new NpcQuestEditorScreen(this, draft));
    }

    /**
     * Needs a selected dialogue. The child edits the draft entry at that index directly.
     */
    private void openDialogueExtras() {
        captureSelectedDialogue();
        if (selectedDialogueIndex < 0 || minecraft == null) return;
        minecraft.setScreen(new NpcDialogueAdvancedScreen(this, draft, selectedDialogueIndex));
    }

    /**
     * The page being left is captured before page changes, because captureCurrentPage reads the
     * current page.
     */
    private void switchPage(Page next) {
        captureCurrentPage();
        page = next;
        updatePageVisibility();
        setFocused(next == Page.GENERAL ? nameBox : dialogueTextBox);
    }

    /**
     * The tab of the page being shown is disabled, and the other one stays clickable.
     */
    private void updatePageVisibility() {
        boolean general = page == Page.GENERAL;
        generalTabButton.active = !general;
        dialogueTabButton.active = general;
        applyPageScroll();
        updateDialogueNavigationState();
    }

    private void applyPageScroll() {
        applyScroll(generalWidgets, generalBaseY, generalScroll, page == Page.GENERAL);
        applyScroll(dialogueWidgets, dialogueBaseY, dialogueScroll, page == Page.DIALOGUES);
    }

    /**
     * Every pass starts from the base Y stored when the widget was added, so offsets never
     * accumulate. A widget stays visible only on its own page and while it overlaps the content
     * area between contentTop and contentBottom without reaching past contentBottom, where it
     * would cover the footer buttons and take their clicks.
     */
    private void applyScroll(List<AbstractWidget> widgets, Map<AbstractWidget, Integer> positions,
                             int offset, boolean pageVisible) {
        for (AbstractWidget widget : widgets) {
            // Widgets without a recorded base position fall back to their current Y.
            int y = positions.getOrDefault(widget, widget.getY()) - offset;
            widget.setY(y);
            widget.visible = pageVisible && y + widget.getHeight() >= contentTop && y + widget.getHeight() <= contentBottom;
        }
    }

    /**
     * Scroll range is the content height minus the visible height. Example: content 400 and area
     * 242-70=172 give 228. It is 0 when everything fits.
     */
    private int maxScroll(Page target) {
        int height = target == Page.GENERAL ? generalContentHeight : dialogueContentHeight;
        return Math.max(0, height - (contentBottom - contentTop));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events outside the content area go to the default handling.
        if (mouseX < contentLeft || mouseX > contentLeft + contentWidth
                || mouseY < contentTop || mouseY > contentBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // Each wheel notch moves 22 pixels, whatever its magnitude. Scrolling down (scrollY -1)
        // gives delta -22 and raises the offset from 0 to 22, clamped to [0, maxScroll].
        int delta = (int) Math.signum(scrollY) * 22;
        if (page == Page.GENERAL) {
            generalScroll = Mth.clamp(generalScroll - delta, 0, maxScroll(Page.GENERAL));
        } else {
            dialogueScroll = Mth.clamp(dialogueScroll - delta, 0, maxScroll(Page.DIALOGUES));
        }
        applyPageScroll();
        return true;
    }

    /**
     * Out-of-range indexes and the current index do nothing, so the navigation buttons at either
     * end have no effect. The current dialogue is captured before the widgets are reloaded from
     * the new one.
     */
    private void selectDialogue(int index) {
        if (index < 0 || index >= draft.dialogues.size() || index == selectedDialogueIndex) return;
        captureSelectedDialogue();
        selectedDialogueIndex = index;
        loadSelectedDialogue();
    }

    /**
     * The new id is one more than the highest existing id, with 1 as the minimum. For ids 1, 4 and
     * 2 it gives 5; an empty list gives 1. The current dialogue is captured first so its edits are
     * not lost.
     */
    private void addDialogue() {
        captureSelectedDialogue();
        int nextId = 1;
        for (NpcDialogue dialogue : draft.dialogues) nextId = Math.max(nextId, dialogue.id() + 1);
        draft.dialogues.add(NpcDialogue.empty(nextId));
        selectedDialogueIndex = draft.dialogues.size() - 1;
        loadSelectedDialogue();
        setFocused(dialogueTextBox);
    }

    /**
     * The entry is dropped without capturing. Selection stays on the same index (now the next
     * dialogue) or moves to the new last one. Removing index 2 of 3 selects index 1; removing the
     * only one leaves -1.
     */
    private void removeDialogue() {
        if (selectedDialogueIndex < 0 || selectedDialogueIndex >= draft.dialogues.size()) return;
        draft.dialogues.remove(selectedDialogueIndex);
        selectedDialogueIndex = draft.dialogues.isEmpty() ? -1 : Math.min(selectedDialogueIndex, draft.dialogues.size() - 1);
        loadSelectedDialogue();
    }

    /**
     * With no selection, a blank dialogue is loaded so every field clears. The enum and boolean
     * state is loaded first, because the button labels below read it.
     */
    private void loadSelectedDialogue() {
        boolean hasSelection = selectedDialogueIndex >= 0 && selectedDialogueIndex < draft.dialogues.size();
        NpcDialogue dialogue = hasSelection ? draft.dialogues.get(selectedDialogueIndex) : NpcDialogue.empty(1);
        conditionType = dialogue.condition().type();
        action = dialogue.action();
        previousRequired = dialogue.requiresPreviousCompleted();
        repeatable = dialogue.repeatable();

        if (dialogueTextBox != null) {
            dialogueTextBox.setValue(dialogue.text());
            dialogueDelayBox.setValue(Integer.toString(dialogue.delaySeconds()));
            conditionValueBox.setValue(dialogue.condition().value());
            actionTargetBox.setValue(dialogue.actionTarget());
            nextDialogueIdBox.setValue(nullableInt(dialogue.nextDialogueId()));
            failDialogueIdBox.setValue(nullableInt(dialogue.failDialogueId()));
            rewardCommandBox.setValue(dialogue.rewardCommand());
            cooldownSecondsBox.setValue(Integer.toString(dialogue.cooldownSeconds()));
            conditionTypeButton.setMessage(conditionLabel());
            actionButton.setMessage(actionLabel());
            previousRequiredButton.setMessage(toggleLabel("Exigir anterior", previousRequired));
            repeatableButton.setMessage(toggleLabel("Pode repetir", repeatable));
        }
        // All dialogue widgets except navigation and Add follow hasSelection.
        // updateDialogueNavigationState then overrides the states of previous, next and remove.
        for (AbstractWidget widget : dialogueWidgets) {
            if (widget == previousDialogueButton || widget == nextDialogueButton
                    || widget == addDialogueButton) continue;
            widget.active = hasSelection;
        }
        if (addDialogueButton != null) addDialogueButton.active = true;
        updateDialogueNavigationState();
    }

    private void updateDialogueNavigationState() {
        if (previousDialogueButton == null) return;
        // Previous needs an earlier dialogue, next needs a later one, and remove needs any
        // selection. All three are off while the general page is shown.
        previousDialogueButton.active = page == Page.DIALOGUES && selectedDialogueIndex > 0;
        nextDialogueButton.active = page == Page.DIALOGUES
                && selectedDialogueIndex >= 0 && selectedDialogueIndex < draft.dialogues.size() - 1;
        removeDialogueButton.active = page == Page.DIALOGUES && selectedDialogueIndex >= 0;
    }

    /**
     * On the general page only the text fields need copying, because toggles and profession were
     * already written by their handlers. An unparsable scale such as "." keeps the previous draft
     * value. On the dialogues page only the selected dialogue is captured.
     */
    private void captureCurrentPage() {
        if (page == Page.GENERAL) {
            draft.name = nameBox.getValue();
            draft.skinUrl = skinUrlBox.getValue();
            draft.scale = parseScaleOr(scaleBox.getValue(), draft.scale);
            draft.updateInternalId();
            return;
        }
        captureSelectedDialogue();
    }

    /**
     * Replaces the selected entry with a new NpcDialogue. Fields edited on this page come from the
     * widgets and screen state. Condition amount, consume and required, plus actionAmount, global,
     * actionGlobal, actionOnce, canAnswer and answers, are copied from the old entry, so edits
     * made in the extras screen survive. A blank delay or cooldown becomes 0. Next or fail ids of
     * "" or "0" become null.
     */
    private void captureSelectedDialogue() {
        if (selectedDialogueIndex < 0 || selectedDialogueIndex >= draft.dialogues.size() || dialogueTextBox == null) return;
        NpcDialogue old = draft.dialogues.get(selectedDialogueIndex);
        draft.dialogues.set(selectedDialogueIndex, new NpcDialogue(
                old.id(), dialogueTextBox.getValue(), parseInt(dialogueDelayBox.getValue(), 0),
                new DialogueCondition(conditionType, conditionValueBox.getValue(), old.condition().amount(), old.condition().consume(), old.condition().required()),
                action, actionTargetBox.getValue(), old.actionAmount(), parseNullableInt(nextDialogueIdBox.getValue()),
                parseNullableInt(failDialogueIdBox.getValue()), previousRequired, rewardCommandBox.getValue(),
                repeatable, parseInt(cooldownSecondsBox.getValue(), 0), old.global(), old.actionGlobal(),
                old.actionOnce(), old.canAnswer(), old.answers()));
    }

    /**
     * Captures the current page and then the selected dialogue, since a capture on the general
     * page leaves dialogues untouched. A blank name or a bad scale shows a message and switches to
     * the general page without sending anything.
     */
    private void submit() {
        captureCurrentPage();
        captureSelectedDialogue();
        if (draft.name == null || draft.name.trim().isBlank()) {
            validationMessage = "Digite um nome para o NPC.";
            switchPage(Page.GENERAL);
            return;
        }
        // The scale is parsed again with a NaN fallback, so text that does not parse is rejected
        // instead of keeping the old value. The accepted range is 0.8 to 1.3 inclusive: "0,9"
        // passes and "1,5" fails.
        double scale = parseScaleOr(scaleBox == null ? Double.toString(draft.scale) : scaleBox.getValue(), Double.NaN);
        if (!Double.isFinite(scale) || scale < 0.8D || scale > 1.3D) {
            validationMessage = "A escala deve estar entre 0.8 e 1.3.";
            switchPage(Page.GENERAL);
            return;
        }
        draft.scale = scale;
        if (minecraft == null || minecraft.getConnection() == null) {
            validationMessage = "Sem conexão com o servidor.";
            return;
        }
        // Sends the whole draft as new NPC data, then closes to no screen rather than back to a
        // parent.
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new SaveNpcDataPacket(entityId, draft.toData())));
        minecraft.setScreen(null);
    }

    /**
     * A child screen opens only after a capture and may change the draft. Clearing nameBox tells
     * init not to capture the widgets left behind over those changes on return.
     */
    @Override
    public void removed() { nameBox = null; }

    /**
     * Keeps the game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // sem blur padrão do Minecraft
    }

    /**
     * Draws the frame and the inset box, then the labels, clipped by a scissor to the content area
     * so scrolled labels cannot spill over the tabs or footer. Next come the scrollbar and any
     * message, and super.render draws the widgets on top.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawScreenFrame(graphics, font, width, height, panelLeft, panelTop,
                panelWidth, panelHeight, title.getString(),
                page == Page.GENERAL
                        ? "Dados básicos, aparência e comportamento"
                        : "Falas, condições e respostas");
        RpgGuiTheme.drawInset(graphics, contentLeft - 4, contentTop - 8,
                contentWidth + 8, contentBottom - contentTop + 12);

        graphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, contentBottom);
        if (page == Page.GENERAL) drawGeneralLabels(graphics); else drawDialogueLabels(graphics);
        graphics.disableScissor();
        drawScrollBar(graphics);
        // The message line sits 41 pixels above the panel bottom, between contentBottom (48 above)
        // and the footer buttons (30 above).
        if (!validationMessage.isBlank()) {
            graphics.drawCenteredString(font, Component.literal(validationMessage),
                    width / 2, panelTop + panelHeight - 41, ERROR);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a scrollbar only when the current page's content is taller than the visible area.
     */
    private void drawScrollBar(GuiGraphics graphics) {
        int max = maxScroll(page);
        if (max <= 0) return;
        int offset = page == Page.GENERAL ? generalScroll : dialogueScroll;
        int total = page == Page.GENERAL ? generalContentHeight : dialogueContentHeight;
        RpgGuiTheme.drawScrollbar(graphics, contentLeft - 4, contentTop - 8,
                contentWidth + 8, contentBottom - contentTop + 12, offset, max, total);
    }

    /**
     * Labels use the same row offsets as createGeneralWidgets, shifted by the scroll, and sit 12
     * pixels above each field. Only the first four rows get labels.
     */
    private void drawGeneralLabels(GuiGraphics graphics) {
        int y = contentTop - generalScroll;
        drawLabel(graphics, "Nome", contentLeft, y);
        y += 39;
        drawLabel(graphics, "Profissão predefinida", contentLeft, y);
        drawLabel(graphics, "ID interno automático", rightColumnLeft, y);
        y += 39;
        drawLabel(graphics, "URL da skin", contentLeft, y);
        y += 39;
        drawLabel(graphics, "Escala", contentLeft, y);
    }

    /**
     * Full counter text looks like "Diálogo 2/5 - ID 7". If it is wider than the space between the
     * buttons it shortens to "2/5", or "0/0" when nothing is selected.
     */
    private void drawDialogueLabels(GuiGraphics graphics) {
        String counter = selectedDialogueIndex < 0 ? "Nenhum diálogo"
                : "Diálogo " + (selectedDialogueIndex + 1) + "/" + draft.dialogues.size()
                + " - ID " + draft.dialogues.get(selectedDialogueIndex).id();
        if (font.width(counter) > dialogueCounterMaxWidth) {
            counter = selectedDialogueIndex < 0
                    ? "0/0"
                    : (selectedDialogueIndex + 1) + "/" + draft.dialogues.size();
        }
        graphics.drawCenteredString(font, Component.literal(counter),
                dialogueCounterCenterX, contentTop + 6 - dialogueScroll, TEXT);

        // The first dialogue widget row starts at contentTop+30, so labels sit 9 pixels above each
        // field.
        int y = contentTop + 21 - dialogueScroll;
        drawLabel(graphics, "Fala", contentLeft, y);
        y += COMPACT_ROW_GAP;
        drawLabel(graphics, "Atraso em segundos", contentLeft, y);
        drawLabel(graphics, "Condição", rightColumnLeft, y);
        y += COMPACT_ROW_GAP;
        drawLabel(graphics, "Valor da condição", contentLeft, y);
        y += COMPACT_ROW_GAP;
        drawLabel(graphics, "Ação", contentLeft, y);
        drawLabel(graphics, "Valor da ação", rightColumnLeft, y);
        y += COMPACT_ROW_GAP;
        drawLabel(graphics, "Próximo diálogo", contentLeft, y);
        drawLabel(graphics, "Diálogo se falhar", rightColumnLeft, y);
        // The previous-required toggle row carries its own text and gets no label.
        y += COMPACT_ROW_GAP * 2;
        drawLabel(graphics, "Comando de recompensa", contentLeft, y);
        y += COMPACT_ROW_GAP;
        drawLabel(graphics, "Repetição", contentLeft, y);
        drawLabel(graphics, "Cooldown", rightColumnLeft, y);
    }

    private void drawLabel(GuiGraphics graphics, String text, int x, int y) {
        graphics.drawString(font, Component.literal(text), x, y, MUTED);
    }

    private Component professionLabel() { return Component.literal("Profissão: " + draft.profession.displayName()); }

    /**
     * The switch expression has no default, so each DialogueConditionType constant needs a case
     * here.
     */
    private Component conditionLabel() {
        return Component.literal("Condição: " + switch (conditionType) {
            case NONE -> "Nenhuma";
            case TALK_COMPLETED -> "Diálogo completo";
            case TALK_NOT_COMPLETED -> "Diálogo não completo";
            case HAS_ITEM -> "Tem item";
            case MISSING_ITEM -> "Não tem item";
            case CHAT_MESSAGE -> "Mensagem removida";
            case QUEST_STARTED -> "Quest iniciada";
            case QUEST_DONE -> "Quest completa";
            case QUEST_NOT_DONE -> "Quest não completa";
            case QUEST_NOT_STARTED -> "Quest não iniciada";
            case HAS_FLAG -> "Tem flag";
        });
    }

    /**
     * As with conditionLabel, each DialogueAction constant needs a case in this switch.
     */
    private Component actionLabel() {
        return Component.literal("Ação: " + switch (action) {
            case NEXT_TALK -> "Próximo diálogo";
            case REPEAT_TALK -> "Repetir";
            case START_QUEST -> "Iniciar quest";
            case COMPLETE_QUEST -> "Completar quest";
            case GIVE_ITEM -> "Dar item";
            case TAKE_ITEM -> "Remover item";
            case SET_FLAG -> "Definir flag";
            case RUN_COMMAND -> "Executar comando";
            case CLOSE -> "Fechar";
        });
    }

    /**
     * Records the unscrolled Y for applyScroll before registering the widget with the screen. The
     * widget is returned with its own type so callers can keep the typed reference.
     */
    private <T extends AbstractWidget> T addGeneral(T widget) {
        generalWidgets.add(widget); generalBaseY.put(widget, widget.getY());
        return addRenderableWidget(widget);
    }

    private <T extends AbstractWidget> T addDialogue(T widget) {
        dialogueWidgets.add(widget); dialogueBaseY.put(widget, widget.getY());
        return addRenderableWidget(widget);
    }

    private static void setVisible(List<AbstractWidget> widgets, boolean visible) {
        for (AbstractWidget widget : widgets) widget.visible = visible;
    }

    private static Component toggleLabel(String label, boolean enabled) {
        return Component.literal(label + ": " + (enabled ? "Sim" : "Não"));
    }

    /**
     * Steps to the next constant in declaration order, wrapping from the last back to the first.
     */
    private static <T extends Enum<T>> T nextEnum(T current, T[] values) {
        return values[(current.ordinal() + 1) % values.length];
    }

    /**
     * CHAT_MESSAGE is never reached by cycling; the step after it is taken instead. A dialogue
     * loaded with that type keeps it until the button is pressed.
     */
    private static DialogueConditionType nextConditionType(DialogueConditionType current) {
        DialogueConditionType next = nextEnum(current, DialogueConditionType.values());
        return next == DialogueConditionType.CHAT_MESSAGE ? nextEnum(next, DialogueConditionType.values()) : next;
    }

    /**
     * Negative numbers are clamped to 0. Text that does not parse, such as a blank value or one
     * too large for an int, returns the fallback.
     */
    private static int parseInt(String value, int fallback) {
        try { return Math.max(0, Integer.parseInt(value)); } catch (NumberFormatException ignored) { return fallback; }
    }

    /**
     * Blank, unparsable, zero and negative values all mean no id: "0" gives null, "12" gives 12.
     */
    private static Integer parseNullableInt(String value) {
        if (value == null || value.isBlank()) return null;
        try { int parsed = Integer.parseInt(value); return parsed > 0 ? parsed : null; }
        catch (NumberFormatException ignored) { return null; }
    }

    /**
     * Commas become dots, so "1,1" parses as 1.1. Any exception, including a null value, returns
     * the fallback.
     */
    private static double parseScaleOr(String value, double fallback) {
        try { return Double.parseDouble(value.replace(',', '.')); }
        catch (Exception ignored) { return fallback; }
    }

    /**
     * Locale.ROOT forces a dot separator whatever the system locale. Two decimals turn 1.0 into
     * "1.00", which fits the 4-character scale box for values below 10.
     */
    private static String formatScale(double value) { return String.format(Locale.ROOT, "%.2f", value); }
    /**
     * Display counterpart of parseNullableInt: null shows as an empty box.
     */
    private static String nullableInt(Integer value) { return value == null ? "" : Integer.toString(value); }
}
