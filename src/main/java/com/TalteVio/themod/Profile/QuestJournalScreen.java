package com.TalteVio.themod.Profile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Shows the quest journal text the server sends in QuestJournalSyncPacket. Opening the screen asks
 * for a fresh copy; "Voltar" and Esc go back to the screen it was opened from.
 */
public class QuestJournalScreen extends Screen {
    private static final int MAX_WIDTH = 420;
    private static final int MAX_HEIGHT = 340;
    private static final int LINE_HEIGHT = 11;
    private static final int SCROLL_STEP = 22;

    /**
     * The latest journal text from the server, kept across screens so a journal opened later shows
     * it at once. Null until the first sync arrives.
     */
    private static String journalText;

    private final Screen parent;
    /**
     * Wrapped rows of the text in wrappedText. A null entry is a blank line that only takes up
     * space.
     */
    private final List<FormattedCharSequence> rows = new ArrayList<>();
    private final List<Integer> rowColors = new ArrayList<>();
    private String wrappedText;
    private boolean requested;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentTop;
    private int contentWidth;
    private int viewportBottom;
    private int scrollOffset;
    private int contentHeight;

    public QuestJournalScreen(Screen parent) {
        super(Component.literal("Diário de Missões"));
        this.parent = parent;
    }

    /**
     * Stores the journal text from a QuestJournalSyncPacket. An open journal picks it up on its
     * next frame; a closed one shows it when next opened. Must run on the client thread.
     */
    public static void receiveJournal(String text) {
        journalText = text == null ? "" : text;
    }

    @Override
    protected void init() {
        // The panel is the screen size minus the margin, capped at 420x340 and never below 1.
        this.panelWidth = Math.min(MAX_WIDTH, Math.max(1, this.width - RpgGuiTheme.CONTENT_MARGIN));
        this.panelHeight = Math.min(MAX_HEIGHT, Math.max(1, this.height - RpgGuiTheme.CONTENT_MARGIN));
        this.left = (this.width - this.panelWidth) / 2;
        this.top = (this.height - this.panelHeight) / 2;
        this.contentX = this.left + 14;
        this.contentTop = this.top + 48;
        this.contentWidth = this.panelWidth - 28;
        // The viewport stops 42 px above the panel bottom, which leaves room for the Voltar button
        // at panel bottom minus 28.
        this.viewportBottom = this.top + this.panelHeight - 42;
        // A resize changes the wrap width, so the rows are rebuilt on the next frame.
        this.wrappedText = null;

        addRenderableWidget(Button.builder(Component.literal("Voltar"), button -> onClose())
                .bounds(this.width / 2 - 60, this.top + this.panelHeight - 28, 120, 20).build());

        // init() runs again on every resize, so the flag keeps the request to one per opening.
        if (!this.requested) {
            this.requested = true;
            requestJournal();
        }
    }

    private void requestJournal() {
        Minecraft minecraft = this.minecraft;
        // With no connection nothing is sent, and the last stored text stays on screen.
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }

        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new RequestQuestJournalPacket()));
    }

    /**
     * Lines are split on "\n" and each is wrapped to the viewport. Quest headers (lines that do not
     * start with a space, such as "[ATIVA] Caça — Ana") use the title colour; the indented detail
     * lines below them use the text colour.
     */
    private void rebuildRows(String text) {
        this.wrappedText = text;
        this.rows.clear();
        this.rowColors.clear();
        int wrapWidth = Math.max(1, this.contentWidth - 20);
        for (String line : text.split("\n", -1)) {
            if (line.isBlank()) {
                this.rows.add(null);
                this.rowColors.add(RpgGuiTheme.TEXT);
                continue;
            }
            int color = line.startsWith(" ") ? RpgGuiTheme.TEXT : RpgGuiTheme.TITLE;
            for (FormattedCharSequence row : this.font.split(Component.literal(line), wrapWidth)) {
                this.rows.add(row);
                this.rowColors.add(color);
            }
        }
        // 8 px of padding above and below the rows. Twenty rows give 8 + 220 + 8 = 236.
        this.contentHeight = this.rows.size() * LINE_HEIGHT + 16;
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScroll());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel only scrolls while the pointer is inside the viewport. Each event moves one
        // 22 px step whatever its magnitude, and wheel up (positive) lowers the offset.
        if (mouseX < this.contentX || mouseX > this.contentX + this.contentWidth
                || mouseY < this.contentTop || mouseY > this.viewportBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.signum(scrollY) * SCROLL_STEP,
                0, maxScroll());
        return true;
    }

    private int maxScroll() {
        return Math.max(0, this.contentHeight - (this.viewportBottom - this.contentTop));
    }

    @Override
    public void onClose() {
        // Esc and Voltar return to the status screen instead of closing every screen.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // O fundo escurecido é desenhado em render().
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Until the first sync arrives a loading line is shown in its place.
        String text = journalText == null ? "Carregando diário de missões..." : journalText;
        if (!text.equals(this.wrappedText)) {
            rebuildRows(text);
        }

        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, this.left, this.top, this.panelWidth, this.panelHeight);
        RpgGuiTheme.drawInset(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop);

        super.render(graphics, mouseX, mouseY, partialTick);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, this.title.getString(),
                this.width / 2, this.top + 10, this.panelWidth - 36, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Missões ativas, prontas para entrega e expiradas.", this.width / 2,
                this.top + 29, this.panelWidth - 36, RpgGuiTheme.MUTED_TEXT);

        // The scissor clips the rows to the inset's interior, 1 px inside its border.
        graphics.enableScissor(this.contentX + 1, this.contentTop + 1,
                this.contentX + this.contentWidth - 1, this.viewportBottom - 1);
        int y = this.contentTop + 8 - this.scrollOffset;
        for (int i = 0; i < this.rows.size(); i++) {
            FormattedCharSequence row = this.rows.get(i);
            if (row != null) {
                graphics.drawString(this.font, row, this.contentX + 10, y, this.rowColors.get(i), false);
            }
            y += LINE_HEIGHT;
        }
        graphics.disableScissor();
        RpgGuiTheme.drawScrollbar(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop,
                this.scrollOffset, maxScroll(), this.contentHeight);
    }

    /**
     * The game keeps running behind this screen in single player, as behind the status screen.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
