/*
 * Edits the nine per-dimension stat multipliers received in a DimensionManagerOpenPacket and sends
 * the result back as a DimensionManagerActionPacket. The constructor splits the tab-joined
 * payload, init lays out two columns of text boxes prefilled from it, and render draws the panel
 * and the label above each box. Saving joins the boxes' texts in creation order after the word
 * save; Restaurar sends reset instead, and neither button closes the screen.
 */
package com.TalteVio.themod.Abilitys.Entity;

import com.TalteVio.themod.Profile.RpgGuiTheme;
import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

public final class DimensionManagerScreen extends Screen {
    private final String dimensionId;
    /**
     * Payload values by position; indexes 0 to 8 match the fields in the order init adds them.
     */
    private final String[] values;
    /**
     * Rebuilt on every init, so its order is the order of the addField calls, which is also the
     * order the values are sent in.
     */
    private final List<LabeledField> fields = new ArrayList<>();
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    public DimensionManagerScreen(DimensionManagerOpenPacket packet) {
        super(Component.literal("Gerenciador da Dimensão"));
        this.dimensionId = packet.dimensionId();
        // The limit of -1 keeps trailing empty pieces, so a payload such as 2\t\t gives three
        // entries rather than one; missing or blank entries later show as 1 either way.
        this.values = packet.payload().split("\t", -1);
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so the old widgets and fields are dropped
        // first to avoid duplicates.
        clearWidgets();
        fields.clear();
        // The panel is 88% of the screen width clamped to 440..760 and 86% of the height clamped
        // to 330..500; a 640x360 screen gives 563 by 330, with 309 raised to the minimum.
        panelWidth = Math.min(760, Math.max(440, (int) (width * 0.88f)));
        panelHeight = Math.min(500, Math.max(330, (int) (height * 0.86f)));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        int left = panelLeft + 28;
        int right = panelLeft + panelWidth / 2 + 14;
        // This local shadows the screen's width field; from here on it is the column width, for
        // example 563 / 2 - 48 = 233.
        int width = panelWidth / 2 - 48;
        int startY = panelTop + 82;
        // Each row takes 48 pixels: the label sits at the row's y and the box 13 pixels below it.
        int gap = 48;

        addField("Vida máxima", value(0), left, startY, width);
        addField("Dano de ataque", value(1), left, startY + gap, width);
        addField("Armadura", value(2), left, startY + gap * 2, width);
        addField("Armor toughness", value(3), left, startY + gap * 3, width);
        addField("Velocidade", value(4), left, startY + gap * 4, width);

        addField("Alcance de perseguição", value(5), right, startY, width);
        addField("Resistência a knockback", value(6), right, startY + gap, width);
        addField("Knockback de ataque", value(7), right, startY + gap * 2, width);
        addField("Entity interaction range", value(8), right, startY + gap * 3, width);

        int buttonY = panelTop + panelHeight - 38;
        int center = panelLeft + panelWidth / 2;
        // The three 94-wide buttons sit at center-150, center-47 and center+56, leaving 9-pixel
        // gaps between them.
        addRenderableWidget(Button.builder(Component.literal("Salvar"), ignored -> save())
                .bounds(center - 150, buttonY, 94, 20).build());
        // Reset sends only the word reset, without the current box contents.
        addRenderableWidget(Button.builder(Component.literal("Restaurar"), ignored -> send("reset"))
                .bounds(center - 47, buttonY, 94, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Fechar"), ignored -> onClose())
                .bounds(center + 56, buttonY, 94, 20).build());
    }

    private void addField(String label, String value, int x, int y, int width) {
        EditBox box = new EditBox(font, x, y + 13, width, 20, Component.literal(label));
        box.setMaxLength(24);
        // A blank incoming value shows as 1, the neutral multiplier, so no box starts empty.
        box.setValue(value.isBlank() ? "1" : value);
        addRenderableWidget(box);
        fields.add(new LabeledField(label, box));
    }

    private String value(int index) {
        return index < values.length ? values[index] : "1";
    }

    private void save() {
        StringBuilder action = new StringBuilder("save");
        for (LabeledField field : fields) {
            // Commas become dots, so 1,5 is sent as 1.5; the result reads like save\t2.0\t1\t...
            // with one value per field.
            action.append('\t').append(field.box.getValue().replace(',', '.').trim());
        }
        send(action.toString());
    }

    private void send(String action) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a connection nothing is sent and an error sound plays instead.
        if (minecraft.getConnection() == null) {
            UiSoundHelper.playError();
            return;
        }
        minecraft.getConnection().getConnection()
                .send(new ServerboundCustomPayloadPacket(new DimensionManagerActionPacket(action)));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(graphics, width, height);
        RpgGuiTheme.drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, "Multiplicadores da Dimensão", width / 2, panelTop + 12, panelWidth - 40, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, dimensionId, width / 2, panelTop + 32, panelWidth - 40, RpgGuiTheme.TEXT);
        graphics.drawCenteredString(font, "1.0 = normal • 2.0 = dobro • 0.5 = metade • jogadores não são alterados", width / 2, panelTop + 52, RpgGuiTheme.MUTED_TEXT);

        for (LabeledField field : fields) {
            // Each label is drawn 11 pixels above its box, which addField placed 13 pixels below
            // the row's y.
            graphics.drawString(font, field.label, field.box.getX(), field.box.getY() - 11, RpgGuiTheme.MUTED_TEXT, false);
        }
        // Called after the panel is drawn so the widgets appear on top of it.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Left empty: render paints its own dim layer and panel before calling super.render, so no
     * other background is wanted.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private record LabeledField(String label, EditBox box) {
    }
}
