/*
 * Lists the entity types named in a payload, filters them by search text and sends a select action
 * when a row is clicked. The constructor splits the payload on tabs. An EDIT mode switches
 * straight to the editor screen; otherwise the text is read as newline-separated ids, and only
 * registered ids are kept, sorted case-insensitively by id. allEntries holds every entry while
 * filteredEntries holds the current matches. scrollRow is shared by scrolling, clicking and
 * rendering, and it is clamped again whenever the filter changes.
 */
package com.TalteVio.themod.Abilitys.Entity;

import com.TalteVio.themod.Profile.RpgGuiTheme;
import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;

public final class MobManagerScreen extends Screen {

    private static final int ROW_HEIGHT = 22;

    private final List<Entry> allEntries = new ArrayList<>();
    private final List<Entry> filteredEntries = new ArrayList<>();
    private EditBox search;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int scrollRow;

    public MobManagerScreen(String payload) {
        super(Component.literal("Gerenciador de Entidades"));
        String[] parts = payload.split("\t", -1);
        String mode = parts.length > 0 ? parts[0] : "LIST";
        // EDIT mode never builds the list. It hands everything after the mode, the whole
        // tab-separated entity record, to the editor screen and opens that screen immediately.
        if ("EDIT".equals(mode) && parts.length > 1) {
            // Skipping the mode plus its tab leaves the record: "EDIT\tminecraft:pig\t..." gives
            // "minecraft:pig\t...".
            String entityData = payload.substring(mode.length() + 1);
            // The screen's own minecraft field is only set in init(), so use the global instance here
            Minecraft.getInstance().setScreen(new MobEntityEditorScreen(entityData));
            return;
        }
        // With no tab the whole payload is the id list, so "minecraft:pig\nminecraft:cow" is read
        // as two ids.
        String entityList = parts.length > 1 ? parts[1] : payload;
        for (String line : entityList.split("\n")) {
            String id = line.trim();
            var location = ResourceLocation.tryParse(id);
            // Blank lines, ids that fail to parse and ids that are not registered are all dropped.
            if (location != null && BuiltInRegistries.ENTITY_TYPE.containsKey(location)) {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(location);
                // The display name is the translated description text, and search also matches on
                // it.
                String name = Component.translatable(type.getDescriptionId()).getString();
                allEntries.add(new Entry(id, name));
            }
        }
        // The list is ordered by id, not by display name.
        allEntries.sort((left, right) -> left.id.compareToIgnoreCase(right.id));
        filteredEntries.addAll(allEntries);
    }

    @Override
    protected void init() {
        this.clearWidgets();
        // The panel is 86% of the screen, clamped to 360..720.
        this.panelWidth = Math.min(720, Math.max(360, (int) (this.width * 0.86F)));
        this.panelHeight = Math.min(520, Math.max(280, (int) (this.height * 0.84F)));
        this.panelLeft = (this.width - panelWidth) / 2;
        this.panelTop = (this.height - panelHeight) / 2;
        int margin = 18;

        // A resize keeps the query the list is still filtered by.
        String query = search == null ? "" : search.getValue();
        search = new EditBox(this.font, panelLeft + margin, panelTop + 42, panelWidth - margin * 2, 20,
                Component.literal("Pesquisar entidade"));
        search.setHint(Component.literal("Pesquisar por nome ou ID..."));
        search.setMaxLength(128);
        search.setValue(query);
        // The responder is attached after setValue, so restoring the query does not trigger a
        // rebuild; the filtered list already matches that query.
        search.setResponder(ignored -> rebuildFilter());
        this.addRenderableWidget(search);

        listX = panelLeft + margin;
        listY = panelTop + 72;
        listWidth = panelWidth - margin * 2;
        // A 280-tall panel gives a 158-tall list, which holds 7 full rows of 22 px.
        listHeight = panelHeight - 122;
        this.addRenderableWidget(Button.builder(Component.literal("Fechar"), ignored -> this.onClose())
                .bounds(panelLeft + panelWidth - 98, panelTop + panelHeight - 36, 80, 20).build());
    }

    private void rebuildFilter() {
        // Matching is a case-insensitive substring test on the id or the name, and an empty query
        // keeps every entry.
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        filteredEntries.clear();
        for (Entry entry : allEntries) {
            if (query.isEmpty()
                    || entry.id.toLowerCase(Locale.ROOT).contains(query)
                    || entry.name.toLowerCase(Locale.ROOT).contains(query)) {
                filteredEntries.add(entry);
            }
        }
        // With 30 entries, 7 visible rows and scrollRow 20, filtering down to 10 entries clamps
        // scrollRow to 3, so the list cannot stay scrolled past its end.
        scrollRow = Mth.clamp(scrollRow, 0, maxScrollRow());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX >= listX && mouseX <= listX + listWidth && mouseY >= listY && mouseY <= listY + listHeight) {
            // signum moves exactly one row per wheel event whatever the delta; scrolling up gives
            // a positive delta and lowers scrollRow.
            scrollRow = Mth.clamp(scrollRow - (int) Math.signum(scrollY), 0, maxScrollRow());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && mouseX >= listX && mouseX <= listX + listWidth && mouseY >= listY && mouseY <= listY + listHeight) {
            // Rows are found from the vertical offset: a click 50 px below the list top lands in
            // visible row 2.
            int visibleRow = (int) ((mouseY - listY) / ROW_HEIGHT);
            int index = scrollRow + visibleRow;
            // Clicks below the last entry fall through to the default handling.
            if (index >= 0 && index < filteredEntries.size()) {
                send("select\t" + filteredEntries.get(index).id);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private int visibleRows() {
        // There is at least one visible row, even when the list is shorter than a row.
        return Math.max(1, listHeight / ROW_HEIGHT);
    }

    private int maxScrollRow() {
        // 30 entries with 7 visible rows allow scrolling to row 23; a list that fits entirely
        // allows 0.
        return Math.max(0, filteredEntries.size() - visibleRows());
    }

    private void send(String action) {
        Minecraft minecraft = Minecraft.getInstance();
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
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, "Gerenciador de Entidades", this.width / 2,
                panelTop + 13, panelWidth - 40, RpgGuiTheme.TITLE);

        RpgGuiTheme.drawInset(graphics, listX, listY, listWidth, listHeight);
        // The scissor clips the extra partial row to the inside of the inset border.
        graphics.enableScissor(listX + 1, listY + 1, listX + listWidth - 1, listY + listHeight - 1);
        // One more row than fully fits is drawn so the space at the bottom is not left empty.
        int rows = visibleRows() + 1;
        for (int row = 0; row < rows; row++) {
            int index = scrollRow + row;
            if (index >= filteredEntries.size()) break;
            Entry entry = filteredEntries.get(index);
            int y = listY + row * ROW_HEIGHT;
            // The bottom edge is exclusive, so only one row is highlighted at a boundary between
            // rows.
            boolean hovered = mouseX >= listX && mouseX <= listX + listWidth && mouseY >= y && mouseY < y + ROW_HEIGHT;
            graphics.fill(listX + 2, y + 2, listX + listWidth - 2, y + ROW_HEIGHT - 2,
                    hovered ? 0xCC443A58 : 0xAA1B1725);
            graphics.drawString(font, entry.name, listX + 8, y + 5, RpgGuiTheme.TEXT, false);
            int idWidth = font.width(entry.id);
            // The id is right-aligned 8 px from the list's right edge, opposite the name.
            graphics.drawString(font, entry.id, listX + listWidth - idWidth - 8, y + 5, RpgGuiTheme.MUTED_TEXT, false);
        }
        graphics.disableScissor();
        // The count shows the filtered matches, not every entry.
        graphics.drawString(font, Component.literal(filteredEntries.size() + " entidade(s) registradas"),
                panelLeft + 18, panelTop + panelHeight - 31, RpgGuiTheme.MUTED_TEXT, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private record Entry(String id, String name) {
    }
}
