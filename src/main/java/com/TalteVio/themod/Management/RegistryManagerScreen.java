/*
 * Builds a searchable, scrollable list of every registry entry of one kind (items, blocks or
 * entity types) and sends the clicked entry's id to the server. The constructor fixes the kind and
 * fills allEntries once, and each edit of the search box refills filteredEntries from it.
 * scrollRow indexes into the filtered list. The layout fields are computed in init and then read
 * by the mouse handlers and render, so init must run before either. A click inside the list maps
 * the mouse position to a row and sends a RegistryManagerSelectPacket carrying the kind and id.
 */
package com.TalteVio.themod.Management;

import com.TalteVio.themod.Profile.RpgGuiTheme;
import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;

public final class RegistryManagerScreen extends Screen {
    private static final int ROW_HEIGHT = 24;
    private final String kind;
    private final List<Entry> allEntries = new ArrayList<>();
    /**
     * Holds a subset of allEntries in the same sorted order; rows, scrolling and clicks all index
     * into this list.
     */
    private final List<Entry> filteredEntries = new ArrayList<>();
    private EditBox search;
    private int panelLeft, panelTop, panelWidth, panelHeight, listX, listY, listWidth, listHeight;
    private int scrollRow;

    public RegistryManagerScreen(String rawKind) {
        super(Component.literal("Pesquisa global"));
        // Must run before populate, which switches on the normalized kind.
        this.kind = normalizeKind(rawKind);
        populate();
    }

    private void populate() {
        switch (kind) {
            case "ITEM" -> BuiltInRegistries.ITEM.entrySet().forEach(entry -> {
                ResourceLocation id = entry.getKey().location();
                if ("minecraft:air".equals(id.toString())) return;
                ItemStack stack = new ItemStack(entry.getValue());
                allEntries.add(new Entry(id.toString(), stack.getHoverName().getString(), stack));
            });
            case "BLOCK" -> BuiltInRegistries.BLOCK.entrySet().forEach(entry -> {
                ResourceLocation id = entry.getKey().location();
                if ("minecraft:air".equals(id.toString())) return;
                // A block with no item form gives an empty stack here, so its row is drawn without
                // an icon.
                ItemStack icon = new ItemStack(entry.getValue().asItem());
                allEntries.add(new Entry(id.toString(), entry.getValue().getName().getString(), icon));
            });
            case "ENTITY" -> BuiltInRegistries.ENTITY_TYPE.entrySet().forEach(entry -> {
                ResourceLocation id = entry.getKey().location();
                // Players and MISC-category entities are not offered.
                if ("minecraft:player".equals(id.toString()) || entry.getValue().getCategory() == MobCategory.MISC) return;
                // Entity rows have no icon, so render skips the icon and starts the name at the
                // left padding.
                allEntries.add(new Entry(id.toString(),
                        Component.translatable(entry.getValue().getDescriptionId()).getString(), ItemStack.EMPTY));
            });
            default -> {}
        }
        // Sorted by id ignoring case, and rebuildFilter keeps this order when it filters.
        allEntries.sort(Comparator.comparing(Entry::id, String.CASE_INSENSITIVE_ORDER));
        filteredEntries.addAll(allEntries);
    }

    @Override protected void init() {
        // init runs again when the screen is resized, so the previous widgets are cleared before
        // new ones are added.
        clearWidgets();
        // The panel is 90% of the screen width, kept between 390 and 760 pixels. A 1000-wide
        // screen gives 900, clamped to 760. A 300-wide screen gives 390, which is wider than the
        // screen, so panelLeft becomes -45.
        panelWidth = Math.min(760, Math.max(390, (int) (this.width * 0.90F)));
        panelHeight = Math.min(560, Math.max(300, (int) (this.height * 0.88F)));
        panelLeft = (this.width - panelWidth) / 2;
        panelTop = (this.height - panelHeight) / 2;
        int margin = 18;
        this.search = new EditBox(this.font, panelLeft + margin, panelTop + 44,
                panelWidth - margin * 2, RpgGuiTheme.WIDGET_HEIGHT, Component.literal("Pesquisar"));
        this.search.setHint(Component.literal("Pesquisar por nome, namespace ou ID..."));
        this.search.setMaxLength(160);
        this.search.setResponder(value -> this.rebuildFilter());
        addRenderableWidget(this.search);
        this.listX = panelLeft + margin;
        this.listY = panelTop + 76;
        this.listWidth = panelWidth - margin * 2;
        // 128 pixels go to the header, search box and footer; a 300-high panel leaves 172, which
        // is 7 full rows.
        this.listHeight = panelHeight - 128;
        addRenderableWidget(Button.builder(Component.literal("Fechar"), ignored -> this.onClose())
                .bounds(panelLeft + panelWidth - 98, panelTop + panelHeight - 36, 80, 20).build());
        setInitialFocus(this.search);
    }

    private void rebuildFilter() {
        String query = this.search == null ? "" : normalize(this.search.getValue());
        filteredEntries.clear();
        for (Entry entry : allEntries) {
            // A blank query keeps every entry. Otherwise an entry stays if its lower-cased id or
            // name contains the trimmed, lower-cased query, so "stone" matches
            // minecraft:cobblestone.
            if (!query.isBlank() && !normalize(entry.id()).contains(query) && !normalize(entry.name()).contains(query)) continue;
            filteredEntries.add(entry);
        }
        // The filtered list may have shrunk, so the scroll position is pulled back into range.
        scrollRow = Mth.clamp(scrollRow, 0, maxScrollRow());
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (insideList(mouseX, mouseY)) {
            // Each wheel notch moves two rows whatever its size; scrolling up (positive scrollY)
            // lowers scrollRow.
            scrollRow = Mth.clamp(scrollRow - (int) Math.signum(scrollY) * 2, 0, maxScrollRow());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && insideList(mouseX, mouseY)) {
            // Gives the row under the cursor: with listY 100 and mouseY 130 this is 1, so the
            // second shown entry is chosen. Clicks below the last entry fail the index check and
            // fall through.
            int row = (int) ((mouseY - listY) / (double) ROW_HEIGHT);
            int index = scrollRow + row;
            if (index >= 0 && index < filteredEntries.size()) {
                sendSelection(filteredEntries.get(index).id());
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean insideList(double mouseX, double mouseY) {
        return mouseX >= listX && mouseX <= listX + listWidth && mouseY >= listY && mouseY <= listY + listHeight;
    }

    private int visibleRows() { return Math.max(1, listHeight / ROW_HEIGHT); }
    /**
     * With 50 matches and 7 visible rows, scrolling stops at row 43, where the last entry sits at
     * the bottom; fewer matches than rows give 0.
     */
    private int maxScrollRow() { return Math.max(0, filteredEntries.size() - visibleRows()); }

    private void sendSelection(String id) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a server connection nothing is sent, and an error sound plays instead.
        if (minecraft.getConnection() == null) { UiSoundHelper.playError(); return; }
        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new RegistryManagerSelectPacket(kind, id)));
    }

    /**
     * Left empty because render draws its own dim layer, and super.render, called at the end,
     * would otherwise paint the default background over the panel.
     */
    @Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, titleForKind(), this.width / 2, panelTop + 13, panelWidth - 40, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawInset(graphics, listX, listY, listWidth, listHeight);
        // Clips rows to the inside of the inset, so the partial row below the last full one is cut
        // at the list's edge.
        graphics.enableScissor(listX + 1, listY + 1, listX + listWidth - 1, listY + listHeight - 1);
        // Runs one row past visibleRows to fill the gap left when listHeight is not a multiple of
        // ROW_HEIGHT.
        for (int row = 0; row <= visibleRows(); row++) {
            int index = scrollRow + row;
            if (index >= filteredEntries.size()) break;
            Entry entry = filteredEntries.get(index);
            int y = listY + row * ROW_HEIGHT;
            boolean hovered = mouseX >= listX && mouseX <= listX + listWidth && mouseY >= y && mouseY < y + ROW_HEIGHT;
            graphics.fill(listX + 2, y + 2, listX + listWidth - 2, y + ROW_HEIGHT - 2,
                    hovered ? 0xCC443A58 : 0xAA1B1725);
            int textX = listX + 8;
            // An entry with an icon shifts its name 21 pixels right to make room for the icon.
            if (!entry.icon().isEmpty()) { graphics.renderFakeItem(entry.icon(), listX + 5, y + 4); textX += 21; }
            graphics.drawString(this.font, entry.name(), textX, y + 7, RpgGuiTheme.TEXT, false);
            int idWidth = this.font.width(entry.id());
            graphics.drawString(this.font, entry.id(), listX + listWidth - idWidth - 8, y + 7, RpgGuiTheme.MUTED_TEXT, false);
        }
        graphics.disableScissor();
        graphics.drawString(this.font, Component.literal(filteredEntries.size() + " resultado(s) de " + allEntries.size()),
                panelLeft + 18, panelTop + panelHeight - 31, RpgGuiTheme.MUTED_TEXT, false);
        // Called last so the search box and close button are drawn over the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private String titleForKind() {
        return switch (kind) {
            case "ITEM" -> "Itens — pesquisa global";
            case "BLOCK" -> "Blocos — pesquisa global";
            case "ENTITY" -> "Entidades — pesquisa global";
            default -> "Pesquisa global";
        };
    }

    /**
     * Trims and upper-cases the value, so " block " becomes BLOCK; null, blank or unknown values
     * fall back to ITEM.
     */
    private static String normalizeKind(String value) { return switch (value == null ? "" : value.trim().toUpperCase(Locale.ROOT)) { case "ITEM", "BLOCK", "ENTITY" -> value.trim().toUpperCase(Locale.ROOT); default -> "ITEM"; }; }
    private static String normalize(String value) { return value == null ? "" : value.trim().toLowerCase(Locale.ROOT); }
    private record Entry(String id, String name, ItemStack icon) {}
}
