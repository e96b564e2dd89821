/*
 * Edits the advanced settings of one dialogue in an NPC editor draft: the condition amount and
 * flags, the action target, amount and scope, and the list of player answers. The constructor
 * copies the dialogue's toggles and answers into fields. init lays out the widgets and records
 * each scrollable widget's unscrolled Y so that applyScroll can shift them by scrollOffset.
 * Answers are edited one at a time: captureAnswer writes the two answer boxes back into the list
 * before the selection changes, and loadAnswer refills them afterwards. Saving builds a new
 * NpcDialogue from these fields and the untouched parts of the stored one, replaces the draft
 * entry, and returns to the parent screen.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class NpcDialogueAdvancedScreen extends Screen {

    private static final int MAX_WIDTH = 620;
    private static final int MAX_HEIGHT = 440;
    private static final int MUTED = RpgGuiTheme.MUTED_TEXT;

    private final NpcEditorScreen parent;
    private final NpcEditorDraft draft;
    /**
     * Position in draft.dialogues; if it no longer points at an entry, the screen edits a blank
     * placeholder and saving writes nothing.
     */
    private final int dialogueIndex;
    /**
     * Working copy of the answers, written back into the draft only by saveAndClose.
     */
    private final List<DialogueAnswer> answers = new ArrayList<>();
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Unscrolled Y of each widget in contentWidgets, keyed by instance; scrolling always starts
     * from these values, so offsets never accumulate.
     */
    private final Map<AbstractWidget, Integer> baseY = new IdentityHashMap<>();

    /**
     * Index of the answer shown in the answer boxes, or -1 when none is selected.
     */
    private int answerIndex = -1;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private int columnWidth;
    private int rightX;
    private int viewportBottom;
    /**
     * Pixels the content is shifted up, kept between 0 and maxScroll().
     */
    private int scrollOffset;
    private int contentHeight;

    private EditBox conditionAmountBox;
    private Button consumeButton;
    private Button requiredButton;
    private EditBox actionTargetBox;
    private EditBox actionAmountBox;
    private Button globalButton;
    private Button actionGlobalButton;
    private Button actionOnceButton;
    private Button canAnswerButton;
    private EditBox answerTextBox;
    private EditBox answerNextBox;
    private Button previousAnswerButton;
    private Button nextAnswerButton;
    private Button removeAnswerButton;
    /**
     * Toggle state lives in these fields rather than in the buttons, so it survives init
     * rebuilding the widgets on a resize.
     */
    private boolean consume;
    private boolean required;
    private boolean global;
    private boolean actionGlobal;
    private boolean actionOnce;
    private boolean canAnswer;

    public NpcDialogueAdvancedScreen(
            NpcEditorScreen parent,
            NpcEditorDraft draft,
            int dialogueIndex
    ) {
        super(Component.literal("Recursos avançados do diálogo"));
        this.parent = parent;
        this.draft = draft;
        this.dialogueIndex = dialogueIndex;

        // With no dialogue at this index, the toggles stay false and the answer list stays empty.
        NpcDialogue dialogue = current();
        if (dialogue != null) {
            consume = dialogue.condition().consume();
            required = dialogue.condition().required();
            global = dialogue.global();
            actionGlobal = dialogue.actionGlobal();
            actionOnce = dialogue.actionOnce();
            canAnswer = dialogue.canAnswer();
            answers.addAll(dialogue.answers());
            if (!answers.isEmpty()) {
                answerIndex = 0;
            }
        }
    }

    @Override
    protected void init() {
        // init runs again on every resize, so these collections are cleared. Otherwise widgets
        // from the old layout would still be scrolled. The answer typed so far is captured first,
        // as loadAnswer below refills its boxes from the list.
        captureAnswer();
        contentWidgets.clear();
        baseY.clear();

        // The panel keeps an 8-pixel margin on each side and never exceeds 620x440. For a 400x300
        // window: the panel is 384x284 at (8, 8), the content starts at x 24 and y 62 and is 352
        // wide, the columns are 171 wide with the right one at x 205, and the viewport ends at y
        // 250.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, width - 16));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, height - 16));
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        contentLeft = left + 16;
        contentTop = top + 54;
        contentWidth = Math.max(1, panelWidth - 32);
        columnWidth = Math.max(1, (contentWidth - 10) / 2);
        rightX = contentLeft + columnWidth + 10;
        viewportBottom = top + panelHeight - 42;

        // A blank dialogue stands in when the index is invalid, so the boxes still get starting
        // values.
        NpcDialogue dialogue = current() == null
                ? NpcDialogue.empty(1)
        : current();
        // On a resize the old boxes still hold the typed values, which are kept over the stored
        // ones.
        String conditionAmount = conditionAmountBox == null ? Integer.toString(dialogue.condition().amount()) : conditionAmountBox.getValue();
        String actionTarget = actionTargetBox == null ? dialogue.actionTarget() : actionTargetBox.getValue();
        String actionAmount = actionAmountBox == null ? Integer.toString(dialogue.actionAmount()) : actionAmountBox.getValue();

        // Rows are 48 pixels apart, and widgets sit 14 pixels below contentTop so that the labels
        // drawn in render fit 12 pixels above them.
        int y = contentTop + 14;
        // Seven digits allow values up to 9,999,999; the records clamp the saved amounts to
        // 1,000,000.
        conditionAmountBox = addContent(numberBox(
            contentLeft, y, columnWidth, 7, "Quantidade da condição"));
        conditionAmountBox.setValue(conditionAmount);
        consumeButton = addContent(toggleButton(
                "Consumir item", consume, value -> consume = value, rightX, y));
        y += 48;
        requiredButton = addContent(toggleButton(
                "Condição obrigatória", required, value -> required = value, contentLeft, y));
        globalButton = addContent(toggleButton(
                "Diálogo global", global, value -> global = value, rightX, y));
        y += 48;

        actionTargetBox = addContent(textBox(
                contentLeft, y, columnWidth, 256, "Alvo da ação"));
        actionTargetBox.setValue(actionTarget);
        actionTargetBox.setHint(Component.literal("quest, item ou flag"));
        actionAmountBox = addContent(numberBox(
                rightX, y, columnWidth, 7, "Quantidade da ação"));
        actionAmountBox.setValue(actionAmount);
        y += 48;
        actionGlobalButton = addContent(toggleButton(
                "Ação global", actionGlobal, value -> actionGlobal = value, contentLeft, y));
        actionOnceButton = addContent(toggleButton(
                "Executar ação uma vez", actionOnce, value -> actionOnce = value, rightX, y));
        y += 54;

        // Built by hand instead of with toggleButton because flipping it must also enable or
        // disable the answer widgets.
        canAnswerButton = addContent(addRenderableWidget(Button.builder(
                        toggleLabel("Habilitar responder[]", canAnswer),
                        b -> {
                            canAnswer = !canAnswer;
                            b.setMessage(toggleLabel("Habilitar responder[]", canAnswer));
                            updateAnswerState();
                        })
                .bounds(contentLeft, y, columnWidth, 22)
                .build()));

        int navWidth = 42;
        previousAnswerButton = addContent(addRenderableWidget(Button.builder(
                Component.literal("<"), b -> selectAnswer(answerIndex - 1))
                .bounds(rightX, y, navWidth, 22)
                .build()));
        nextAnswerButton = addContent(addRenderableWidget(Button.builder(
                Component.literal(">"), b -> selectAnswer(answerIndex + 1))
                .bounds(rightX + navWidth + 4, y, navWidth, 22)
                .build()));
        // The remove button takes the rest of the column after the two 42-pixel arrows and their
        // 4-pixel gaps.
        removeAnswerButton = addContent(addRenderableWidget(Button.builder(
                        Component.literal("Remover"), b -> removeAnswer())
                .bounds(rightX + navWidth * 2 + 8, y,
                        Math.max(1, columnWidth - navWidth * 2 - 8), 22)
                .build()));
        y += 22 + 28;

        answerTextBox = addContent(textBox(
                contentLeft, y, columnWidth, 160, "Resposta aceita"));
        answerTextBox.setHint(Component.literal("sim, aceito, quero"));
        answerNextBox = addContent(numberBox(
                rightX, y, columnWidth, 5, "Próximo diálogo"));
        y += 48;

        addContent(addRenderableWidget(Button.builder(
                Component.literal("Adicionar nova resposta"), b -> addAnswer())
                .bounds(contentLeft, y, contentWidth, 22)
                .build()));
        // Height of everything scrollable, from contentTop to 12 pixels below the last button: 310
        // + 22 + 12 = 344, which gives a maxScroll of 156 in the 400x300 example.
        contentHeight = y + 22 - contentTop + 12;

        // Not registered with addContent, so the save button stays fixed below the viewport while
        // the content scrolls.
        addRenderableWidget(Button.builder(
                        Component.literal("Salvar e voltar"), b -> saveAndClose())
                .bounds(width / 2 - 70, top + panelHeight - 29, 140, 22)
                .build());

        // A resize can shrink the scroll range, so the old offset is clamped to the new range
        // before the widgets are moved.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
        applyScroll();
        // Runs after the boxes are rebuilt and fills the new answer boxes from the selected entry.
        loadAnswer();
        updateAnswerState();
    }

    /**
     * Must be called right after a widget is placed, while its Y is still unscrolled, because that
     * Y becomes its base.
     */
    private <T extends AbstractWidget> T addContent(T widget) {
        contentWidgets.add(widget);
        baseY.put(widget, widget.getY());
        return widget;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Wheel events outside the content viewport are passed to the default handling.
        if (mouseX < contentLeft || mouseX > contentLeft + contentWidth
                || mouseY < contentTop || mouseY > viewportBottom) {
            return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        }
        // Each notch moves 22 pixels whatever its magnitude; scrolling down (negative deltaY)
        // raises the offset, so 0 becomes 22.
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(deltaY) * 22, 0, maxScroll());
        applyScroll();
        return true;
    }

    private void applyScroll() {
        for (AbstractWidget widget : contentWidgets) {
            // The offset is subtracted from the stored base and not from the current Y, so
            // repeated calls don't drift.
            int y = baseY.getOrDefault(widget, widget.getY()) - scrollOffset;
            widget.setY(y);
            // A widget stays visible while any part of it overlaps the viewport and is hidden once
            // it is fully above it or reaches past its bottom, where it would cover the save
            // button and take its clicks.
            widget.visible = y + widget.getHeight() >= contentTop && y + widget.getHeight() <= viewportBottom;
        }
    }

    private int maxScroll() {
        // Content height minus viewport height, never below 0, so content shorter than the
        // viewport cannot scroll.
        return Math.max(0, contentHeight - (viewportBottom - contentTop));
    }

    private NpcDialogue current() {
        // Returns null when the index is outside the draft's list.
        return dialogueIndex >= 0 && dialogueIndex < draft.dialogues.size()
                ? draft.dialogues.get(dialogueIndex)
                : null;
    }

    private void captureAnswer() {
        // There is nothing to store before init has built the boxes or when no answer is selected.
        if (answerIndex < 0 || answerIndex >= answers.size() || answerTextBox == null) {
            return;
        }
        // A blank, non-numeric or non-positive next-dialogue value is stored as null.
        answers.set(answerIndex, new DialogueAnswer(
                answerTextBox.getValue(), parseNullable(answerNextBox.getValue())));
    }

    private void loadAnswer() {
        if (answerTextBox == null) {
            return;
        }
        // With no selection, both boxes are cleared.
        if (answerIndex < 0 || answerIndex >= answers.size()) {
            answerTextBox.setValue("");
            answerNextBox.setValue("");
        } else {
            DialogueAnswer answer = answers.get(answerIndex);
            answerTextBox.setValue(answer.text());
            answerNextBox.setValue(answer.nextDialogueId() == null
                    ? "" : Integer.toString(answer.nextDialogueId()));
        }
        updateAnswerState();
    }

    private void selectAnswer(int index) {
        // Out-of-range targets are ignored, so the arrows do nothing at either end; the current
        // answer is captured before switching so its edits are not lost.
        if (index < 0 || index >= answers.size() || index == answerIndex) {
            return;
        }
        captureAnswer();
        answerIndex = index;
        loadAnswer();
    }

    private void addAnswer() {
        captureAnswer();
        // Typed text is captured before the cap check, so it is kept even when no answer can be
        // added; the cap matches what NpcDialogue keeps on save.
        if (answers.size() >= NpcDialogue.MAX_ANSWERS) {
            return;
        }
        answers.add(new DialogueAnswer("Nova resposta", null));
        answerIndex = answers.size() - 1;
        // Adding an answer turns answering on, because the NpcDialogue constructor discards
        // answers while canAnswer is false.
        canAnswer = true;
        canAnswerButton.setMessage(toggleLabel("Habilitar responder[]", true));
        loadAnswer();
        setFocused(answerTextBox);
    }

    private void removeAnswer() {
        if (answerIndex < 0 || answerIndex >= answers.size()) {
            return;
        }
        // The removed entry is not captured first, since its edits would be discarded anyway.
        answers.remove(answerIndex);
        // Selection moves to the entry that took the removed one's place, or to the new last
        // entry: removing index 2 of 3 selects index 1, and removing the only answer leaves -1.
        answerIndex = answers.isEmpty() ? -1 : Math.min(answerIndex, answers.size() - 1);
        loadAnswer();
    }

    private void updateAnswerState() {
        boolean enabled = canAnswer;
        // Returns early before init, when the answer widgets do not exist yet.
        if (answerTextBox == null) {
            return;
        }
        // With answering off, the answers stay in the list but cannot be edited; they are still
        // passed on save, where NpcDialogue drops them.
        answerTextBox.active = enabled;
        answerNextBox.active = enabled;
        // Previous needs an answer before the selected one and next needs one after it; remove
        // needs any selection.
        previousAnswerButton.active = enabled && answerIndex > 0;
        nextAnswerButton.active = enabled && answerIndex >= 0 && answerIndex < answers.size() - 1;
        removeAnswerButton.active = enabled && answerIndex >= 0;
    }

    private void saveAndClose() {
        // The visible answer is captured first, so its latest text is part of the saved list.
        captureAnswer();
        NpcDialogue old = current();
        if (old != null) {
            // Only the fields this screen edits are taken from it; id, text, links, cooldown and
            // the rest are copied from the stored dialogue. Empty amount boxes save as 1, and
            // NpcDialogue's constructor filters and copies the answers list, so later changes to
            // that list do not reach the draft.
            draft.dialogues.set(dialogueIndex, new NpcDialogue(
                    old.id(), old.text(), old.delaySeconds(),
                    new DialogueCondition(old.condition().type(), old.condition().value(), 
                            parse(conditionAmountBox.getValue(), 1),
                            consume, required
                            ),
                    old.action(), actionTargetBox.getValue(),
                    parse(actionAmountBox.getValue(), 1), old.nextDialogueId(),
                    old.failDialogueId(), old.requiresPreviousCompleted(), old.rewardCommand(),
                    old.repeatable(), old.cooldownSeconds(), global,
                    actionGlobal, actionOnce, canAnswer, answers));
        }
        // The screen returns to the parent even when nothing was written.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void onClose() {
        // Closing the screen through onClose also saves and returns to the parent.
        saveAndClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawScreenFrame(graphics, font, width, height,
                left, top, panelWidth, panelHeight, title.getString(),
                "Condições, ações e respostas do diálogo");
        RpgGuiTheme.drawInset(graphics,
                contentLeft - 4, contentTop - 8, contentWidth + 8,
                viewportBottom - contentTop + 12);

        // Labels are clipped to the viewport, so labels scrolled out of view are cut off instead
        // of drawn over the frame.
        graphics.enableScissor(contentLeft, contentTop,
                contentLeft + contentWidth, viewportBottom);
        // Label positions use the same offset as the widgets, 12 pixels above each widget row.
        int y = contentTop + 2 - scrollOffset;
        label(graphics, "Quantidade usada na condição", contentLeft, y);
        y += 48;
        label(graphics, "Regras da condição e escopo", contentLeft, y);
        y += 48;
        label(graphics, "Alvo da ação", contentLeft, y);
        label(graphics, "Quantidade", rightX, y);
        // Skips the action-flag row and lands just above the canAnswer row: 48 + 28 + 26 = 102.
        y += 48 + 28 + 26;
        // Shows the 1-based position of the selected answer, so index 1 of 3 appears as 2/3, or
        // 0/n when none is selected.
        label(graphics, "Respostas do jogador: "
                        + (answerIndex < 0 ? "0/" + answers.size()
                        : (answerIndex + 1) + "/" + answers.size()),
                contentLeft, y);
        graphics.disableScissor();

        // Widgets are drawn after the labels and the scrollbar last, on top of both.
        super.render(graphics, mouseX, mouseY, partialTick);
        drawScrollbar(graphics);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private void drawScrollbar(GuiGraphics graphics) {
        RpgGuiTheme.drawScrollbar(graphics,
                contentLeft - 4, contentTop - 8, contentWidth + 8,
                viewportBottom - contentTop + 12, scrollOffset, maxScroll(), contentHeight);
    }

    private Button toggleButton(
            String label, boolean initial, Consumer<Boolean> setter, int x, int y
    ) {
        // A one-element array lets the click lambda flip its own copy of the state, and the setter
        // then mirrors that copy into the screen's field.
        boolean[] value = {initial};
        return addRenderableWidget(Button.builder(
                        toggleLabel(label, value[0]),
                        b -> {
                            value[0] = !value[0];
                            setter.accept(value[0]);
                            b.setMessage(toggleLabel(label, value[0]));
                        })
                .bounds(x, y, columnWidth, 22)
                .build());
    }

    private EditBox textBox(int x, int y, int width, int max, String title) {
        EditBox box = addRenderableWidget(new EditBox(
                font, x, y, width, 22, Component.literal(title)));
        box.setMaxLength(max);
        return box;
    }

    private EditBox numberBox(int x, int y, int width, int max, String title) {
        EditBox box = textBox(x, y, width, max, title);
        // Only digits are accepted, so negative values cannot be typed, but an empty box can still
        // fail to parse.
        box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        return box;
    }

    private void label(GuiGraphics graphics, String text, int x, int y) {
        graphics.drawString(font, Component.literal(text), x, y,
                MUTED);
    }

    private static Component toggleLabel(String label, boolean value) {
        return Component.literal(label + ": " + (value ? "Sim" : "Não"));
    }

    private static int parse(String raw, int fallback) {
        try {
            // Values below 1 are raised to 1, and anything unparsable, such as an empty string,
            // returns the fallback.
            return Math.max(1, Integer.parseInt(raw));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static Integer parseNullable(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            int value = Integer.parseInt(raw);
            // Zero maps to null, the same as blank or unparsable input.
            return value > 0 ? value : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
