/*
 * Shows an NPC's dialogue text and answer choices in a centered panel and sends the player's
 * choice back as an NpcDialogueResponsePacket. init computes the layout, builds one button per
 * answer plus an optional free-text box, and records each button's unscrolled Y. mouseScrolled and
 * applyAnswerScroll shift those buttons, while render draws the wrapped text under a scissor.
 * Responses are coded as an answer index, -1 for typed text, -2 for continue or -3 for closing
 * without an answer. responseSent stops onClose from adding a -3 after another response has gone
 * out.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public class NpcDialogueScreen extends Screen {
    private static final int MAX_WIDTH = 500;
    private static final int MAX_HEIGHT = 340;
    private static final int SCROLL_STEP = 20;
    private static final int LINE_HEIGHT = 11;

    private final OpenNpcDialogPacket packet;
    private final List<Button> answerButtons = new ArrayList<>();
    /**
     * Y of each answer button at scroll 0, at the same index as answerButtons; applyAnswerScroll
     * subtracts answerScroll from it to get the drawn position.
     */
    private final List<Integer> answerBaseY = new ArrayList<>();

    private EditBox answerBox;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int answersX;
    private int answersY;
    private int answersWidth;
    private int answersHeight;
    private int textScroll;
    private int answerScroll;
    private int textContentHeight;
    private int answerContentHeight;
    /**
     * Set before any response packet is sent, so a later onClose does not send a second, -3
     * packet.
     */
    private boolean responseSent;

    public NpcDialogueScreen(OpenNpcDialogPacket packet) {
        super(Component.literal(packet.npcName()));
        this.packet = packet;
    }

    @Override
    protected void init() {
        // init runs again on resize. Screen clears its widgets, but these parallel lists must be
        // cleared by hand or stale buttons stay. textScroll and answerScroll survive and are
        // clamped below.
        answerButtons.clear();
        answerBaseY.clear();

        // The panel keeps an 8-pixel margin on each side, is capped at 500 by 340 and never drops
        // below 1; a window 400 wide gives a panel 384 wide.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, width - 16));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, height - 16));
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        textX = left + 14;
        textY = top + 34;
        textWidth = panelWidth - 28;
        // The text area is a quarter of the panel height, kept between 50 and 82: a 340-high panel
        // gives 82, a 180-high one gives 50.
        textHeight = Math.min(82, Math.max(50, panelHeight / 4));
        // Wraps at textWidth - 12 to match the 6-pixel inset used in render, then adds 8 pixels of
        // padding; three wrapped lines give 3 * 11 + 8 = 41.
        textContentHeight = Math.max(LINE_HEIGHT,
                font.split(Component.literal(packet.text()), Math.max(1, textWidth - 12)).size() * LINE_HEIGHT + 8);
        textScroll = Mth.clamp(textScroll, 0, maxTextScroll());

        // With answering on, the footer holds the input row (52 above the bottom) and the close
        // button (27 above); otherwise it holds only the close button.
        int footerSpace = packet.canAnswer() ? 76 : 34;
        answersX = left + 14;
        answersY = textY + textHeight + 8;
        answersWidth = panelWidth - 28;
        // Kept at least 28 high, so on a very small panel the answer area can run into the footer.
        answersHeight = Math.max(28, top + panelHeight - footerSpace - answersY);

        int y = answersY + 4;
        for (int i = 0; i < packet.answers().size(); i++) {
            DialogueAnswer answer = packet.answers().get(i);
            int index = i;
            Button button = addRenderableWidget(Button.builder(Component.literal(answer.text()),
                    ignored -> sendAnswer(index, "")).bounds(answersX + 4, y, answersWidth - 8, 20).build());
            answerButtons.add(button);
            answerBaseY.add(y);
            // Buttons are 20 high with an 8-pixel gap.
            y += 28;
        }
        // Equals 28 per answer plus 8 of padding; two answers give 64, none give 8.
        answerContentHeight = Math.max(0, y - answersY + 4);
        answerScroll = Mth.clamp(answerScroll, 0, maxAnswerScroll());
        applyAnswerScroll();

        if (packet.canAnswer()) {
            int inputY = top + panelHeight - 52;
            // On a resize the old box still holds the typed answer, which the new box keeps.
            String typed = answerBox == null ? "" : answerBox.getValue();
            answerBox = addRenderableWidget(new EditBox(font, left + 14, inputY,
                    Math.max(1, panelWidth - 132), 20, Component.literal("Resposta")));
            answerBox.setMaxLength(160);
            answerBox.setHint(Component.literal("Digite uma resposta"));
            Button typedAnswerButton = addRenderableWidget(Button.builder(Component.literal("Responder"),
                    ignored -> sendTypedAnswer()).bounds(left + panelWidth - 108, inputY, 94, 20).build());
            // The send button starts disabled, and the responder enables it only for non-blank
            // text. setValue runs after the responder is attached, so restoring a typed answer on
            // resize re-enables the button.
            typedAnswerButton.active = false;
            answerBox.setResponder(value -> typedAnswerButton.active = !value.trim().isEmpty());
            answerBox.setValue(typed);
        }

        // When answering is possible, "Fechar" goes through onClose, which reports -3; otherwise
        // "Continuar" sends -2.
        addRenderableWidget(Button.builder(Component.literal(packet.canAnswer() ? "Fechar" : "Continuar"),
                ignored -> {
                    if (packet.canAnswer()) {
                        onClose();
                    } else {
                        // -2 tells the server the player continued the conversation
                        sendAnswer(-2, "");
                    }
                })
                .bounds(left + panelWidth / 2 - 50, top + panelHeight - 27, 100, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves 20 pixels whatever its magnitude; scrolling up (positive scrollY)
        // lowers the offset to show earlier content.
        int delta = (int) Math.signum(scrollY) * SCROLL_STEP;
        if (RpgGuiTheme.isInside(mouseX, mouseY, textX, textY, textWidth, textHeight)) {
            textScroll = Mth.clamp(textScroll - delta, 0, maxTextScroll());
            return true;
        }
        if (RpgGuiTheme.isInside(mouseX, mouseY, answersX, answersY, answersWidth, answersHeight)) {
            answerScroll = Mth.clamp(answerScroll - delta, 0, maxAnswerScroll());
            applyAnswerScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private void applyAnswerScroll() {
        for (int i = 0; i < answerButtons.size(); i++) {
            Button button = answerButtons.get(i);
            int y = answerBaseY.get(i) - answerScroll;
            button.setY(y);
            // A button stays visible while any part of it overlaps the answer area and is hidden
            // only once it lies wholly outside.
            button.visible = y + button.getHeight() >= answersY && y <= answersY + answersHeight;
        }
    }

    private int maxTextScroll() {
        // The extra 6 pixels let the last line clear the bottom of the inset; content 96 in a
        // height of 82 allows a scroll of 20.
        return Math.max(0, textContentHeight - textHeight + 6);
    }

    private int maxAnswerScroll() {
        return Math.max(0, answerContentHeight - answersHeight);
    }

    private void sendTypedAnswer() {
        if (answerBox == null) {
            return;
        }
        String typed = answerBox.getValue().trim();
        if (!typed.isEmpty()) {
            // -1 marks a free-text answer
            sendAnswer(-1, typed);
        }
    }

    private void sendAnswer(int answerIndex, String typed) {
        // Without a connection nothing is sent and the screen stays open.
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }
        responseSent = true;
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new NpcDialogueResponsePacket(packet.entityId(), packet.dialogueId(), answerIndex, typed)));
        minecraft.setScreen(null);
    }

    @Override
    public void onClose() {
        // Only answerable dialogues report closing; closing a continue-only dialogue sends
        // nothing.
        if (!responseSent && packet.canAnswer() && minecraft != null && minecraft.getConnection() != null) {
            responseSent = true;
            // -3 tells the server the dialogue was closed without an answer
            minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                    new NpcDialogueResponsePacket(packet.entityId(), packet.dialogueId(), -3, "")));
        }
        super.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawScreenFrame(graphics, font, width, height, left, top, panelWidth, panelHeight,
                packet.npcName(), packet.canAnswer()
                        ? "Escolha uma resposta ou digite uma mensagem"
                        : "Continue a conversa");
        RpgGuiTheme.drawInset(graphics, textX, textY, textWidth, textHeight);
        RpgGuiTheme.drawInset(graphics, answersX, answersY, answersWidth, answersHeight);

        // Clips the text to the inside of the inset border so scrolled lines never draw over the
        // panel.
        graphics.enableScissor(textX + 1, textY + 1, textX + textWidth - 1, textY + textHeight - 1);
        int y = textY + 5 - textScroll;
        // Must wrap at the same width as init, or textContentHeight and the drawn lines disagree
        // and the scroll range is wrong.
        for (FormattedCharSequence line : font.split(Component.literal(packet.text()), Math.max(1, textWidth - 12))) {
            graphics.drawString(font, line, textX + 6, y, RpgGuiTheme.TEXT);
            y += LINE_HEIGHT;
        }
        graphics.disableScissor();

        // Widgets are drawn after the text and before the scrollbars, so the buttons sit above the
        // text and the bars on top.
        super.render(graphics, mouseX, mouseY, partialTick);
        RpgGuiTheme.drawScrollbar(graphics, textX, textY, textWidth, textHeight, textScroll, maxTextScroll(),
                textContentHeight);
        RpgGuiTheme.drawScrollbar(graphics, answersX, answersY, answersWidth, answersHeight, answerScroll,
                maxAnswerScroll(), answerContentHeight);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
