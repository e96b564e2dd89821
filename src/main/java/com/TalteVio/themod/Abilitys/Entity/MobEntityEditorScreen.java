/*
 * Shows an edit form for one entity record received as a tab-separated string and sends the edited
 * values back to the server. The constructor splits the record so that index 0 is the entity id, 1
 * to 7 are seven stat values, 8 to 13 are six equipment strings, 14 is the mode and 15 is a
 * display name. init lays out thirteen edit boxes in two columns and records each one in fields in
 * the order it was added. save walks that list in the same order, so the outgoing record keeps the
 * field positions, and every button sends its text through send as a MobManagerActionPacket.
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

public final class MobEntityEditorScreen extends Screen {

    private final String entityId;
    private final String[] values;
    private final String mode;
    private final String selectedName;
    private final List<LabeledField> fields = new ArrayList<>();
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    public MobEntityEditorScreen(String payload) {
        super(Component.literal("Editar Entidade"));
        // The -1 limit keeps trailing empty strings, so a record that ends in blank fields keeps
        // its positions: "a\t\t" yields three elements instead of one.
        this.values = payload.split("\t", -1);
        this.entityId = values.length > 0 ? values[0] : "minecraft:pig";
        // With fewer than 15 parts the mode defaults to GLOBAL, and render only checks for
        // SPECIFIC.
        this.mode = values.length > 14 ? values[14] : "GLOBAL";
        // Without a 16th part the header shows the entity id in place of a name.
        this.selectedName = values.length > 15 ? values[15] : entityId;
    }

    @Override
    protected void init() {
        // init runs again on every resize, so widgets and fields are cleared first; otherwise save
        // would send each value twice. The boxes are refilled from values, which replaces any text
        // typed before the resize.
        this.clearWidgets();
        this.fields.clear();
        // The panel is 94% of the screen, clamped to 500..880: a width of 600 gives 564, and a
        // width of 1000 gives 940, which is capped to 880.
        this.panelWidth = Math.min(880, Math.max(500, (int) (this.width * 0.94F)));
        this.panelHeight = Math.min(560, Math.max(350, (int) (this.height * 0.92F)));
        this.panelLeft = (this.width - panelWidth) / 2;
        this.panelTop = (this.height - panelHeight) / 2;
        int leftX = panelLeft + 24;
        int rightX = panelLeft + panelWidth / 2 + 12;
        // With a 564-wide panel each column is 242 wide, and the right column starts 294 px into
        // the panel.
        int columnWidth = panelWidth / 2 - 40;
        int startY = panelTop + 68;
        int gap = 42;

        // Stats go in the left column, one row every 42 px, each capped at 32 characters.
        addField("Vida (10 = vanilla, <10 = debuff, >10 = buff)", value(1), leftX, startY, columnWidth, 32);
        addField("Dano (10 = vanilla, <10 = debuff, >10 = buff)", value(2), leftX, startY + gap, columnWidth, 32);
        addField("Armadura (10 = vanilla, <10 = debuff, >10 = buff)", value(3), leftX, startY + gap * 2, columnWidth, 32);
        addField("Resistência armadura (10 = vanilla, <10 = debuff, >10 = buff)", value(4), leftX, startY + gap * 3, columnWidth, 32);
        addField("Velocidade (10 = vanilla, <10 = debuff, >10 = buff)", value(5), leftX, startY + gap * 4, columnWidth, 32);
        addField("Alcance (10 = vanilla, <10 = debuff, >10 = buff)", value(6), leftX, startY + gap * 5, columnWidth, 32);
        addField("Resistência knockback (10 = vanilla, <10 = debuff, >10 = buff)", value(7), leftX, startY + gap * 6, columnWidth, 32);

        // Equipment fields allow 512 characters so they can hold weighted lists in the form shown
        // by the hint line in render.
        addField("Main hand", value(8), rightX, startY, columnWidth, 512);
        addField("Off hand", value(9), rightX, startY + gap, columnWidth, 512);
        addField("Cabeça", value(10), rightX, startY + gap * 2, columnWidth, 512);
        addField("Peitoral", value(11), rightX, startY + gap * 3, columnWidth, 512);
        addField("Calças", value(12), rightX, startY + gap * 4, columnWidth, 512);
        addField("Botas", value(13), rightX, startY + gap * 5, columnWidth, 512);

        int buttonY = panelTop + panelHeight - 36;
        int center = panelLeft + panelWidth / 2;
        this.addRenderableWidget(Button.builder(Component.literal("Salvar"), ignored -> save()).bounds(center - 150, buttonY, 94, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Restaurar"), ignored -> send("reset\t" + entityId)).bounds(center - 47, buttonY, 94, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Pesquisa global"), ignored -> send("list")).bounds(center + 56, buttonY, 94, 20).build());
    }

    private void addField(String label, String value, int x, int y, int width, int maxLength) {
        // The box sits 13 px below y, which leaves room for the label that render draws 11 px
        // above the box.
        EditBox box = new EditBox(this.font, x, y + 13, width, 20, Component.literal(label));
        box.setMaxLength(maxLength);
        box.setValue(value);
        this.addRenderableWidget(box);
        this.fields.add(new LabeledField(label, box));
    }

    private String value(int index) {
        // Indices past the end of a short record become empty fields.
        return index < values.length ? values[index] : "";
    }

    private void save() {
        // The record is "save", the entity id, then the thirteen cleaned values in field order.
        StringBuilder action = new StringBuilder("save\t").append(entityId);
        for (LabeledField field : fields) {
            action.append('\t').append(clean(field.box.getValue()));
        }
        send(action.toString());
    }

    private String clean(String value) {
        // Tabs and line breaks become spaces so a typed value cannot shift or split the
        // tab-separated record; null becomes empty.
        return value == null ? "" : value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    private void send(String action) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a server connection nothing is sent, and only an error sound plays.
        if (minecraft.getConnection() == null) {
            UiSoundHelper.playError();
            return;
        }
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new MobManagerActionPacket(action)));
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        String scope = "SPECIFIC".equalsIgnoreCase(mode) ? "ENTIDADE NA MIRA" : "REGISTRO GLOBAL";
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, "Editor de Entidade — " + scope, this.width / 2,
                panelTop + 10, panelWidth - 40, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, selectedName + "  [" + entityId + "]", this.width / 2,
                panelTop + 30, panelWidth - 40, RpgGuiTheme.TEXT);
        graphics.drawString(font, "Equipamentos: 10%minecraft:iron_sword,30%minecraft:diamond_sword (restante = vazio)",
                panelLeft + 24, panelTop + 48, RpgGuiTheme.MUTED_TEXT, false);
        for (LabeledField field : fields) {
            graphics.drawString(font, field.label, field.box.getX(), field.box.getY() - 11,
                    RpgGuiTheme.MUTED_TEXT, false);
        }
        // super.render runs last so the widgets are drawn over the panel and the labels.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private record LabeledField(String label, EditBox box) {
    }
}
