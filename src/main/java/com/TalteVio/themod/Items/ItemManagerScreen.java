/*
 * Client screen for editing an item. It is built from an ItemManagerOpenPacket, lays out a
 * scrolling column of text boxes and toggle buttons, and sends the user's choices back as
 * ItemManagerActionPacket strings. init works out the panel geometry and stores each content
 * widget's unscrolled Y in baseY. mouseScrolled changes scrollOffset, and applyScroll moves and
 * hides widgets starting from those stored positions. render draws the labels at the same 44- and
 * 48-pixel steps that init uses, so the two layouts must be changed together.
 */
package com.TalteVio.themod.Items;

import com.TalteVio.themod.Profile.RpgGuiTheme;
import com.TalteVio.themod.Profile.UiSoundHelper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class ItemManagerScreen extends Screen {
/**
 * The panel never grows past these caps. WIDGET_HEIGHT is also the distance scrolled per wheel
 * notch.
 */
private static final int MAX_WIDTH = 680, MAX_HEIGHT = 520, WIDGET_HEIGHT = 22;
private final ItemManagerOpenPacket packet;
private final boolean globalMode;
private final ItemStack previewStack;
private final List<AbstractWidget> contentWidgets = new ArrayList<>();
/**
 * Keyed by widget identity, this holds each content widget's Y before any scrolling. applyScroll
 * always offsets from it, so repeated scrolling does not build up.
 */
private final Map<AbstractWidget, Integer> baseY = new IdentityHashMap<>();
private int left, top, panelWidth, panelHeight, contentLeft, contentTop, contentWidth, columnWidth, rightX, viewportBottom, scrollOffset, contentHeight;
private EditBox nameBox, loreBox, maxStackSizeBox, durabilityBox, enchantmentsBox, attributesBox, nbtBox;
private Button unbreakableButton, rightClickButton, attackButton, placementButton;
/**
 * The constructor seeds the toggles from the packet, except unbreakable, which starts false; save
 * reads them. They live outside init, so a resize keeps the user's choices.
 */
private boolean unbreakable, rightClickAllowed, attackAllowed, placementAllowed;

public ItemManagerScreen(ItemManagerOpenPacket packet) {
super(Component.literal("Gerenciador de Itens"));
this.packet = packet;
this.globalMode = packet.title().startsWith("[GLOBAL] ");
// The preview comes from an "ID: " line in the body. An empty result makes render fall back to the
// held item.
this.previewStack = resolvePreviewStack(packet.body());
this.rightClickAllowed = packet.rightClickAllowed();
this.attackAllowed = packet.attackAllowed();
this.placementAllowed = packet.placementAllowed();
}

protected void init() {
// init runs again on every resize, so the old widget lists must be dropped before rebuilding. The
// old boxes are kept until the new ones have taken over what they hold.
EditBox[] previous = boxes();
this.contentWidgets.clear();
this.baseY.clear();
// The panel keeps 10 pixels of margin on each side, up to the caps. For example, a 500x300 window
// gives a 480x280 panel at left 10, top 10.
this.panelWidth = Math.min(MAX_WIDTH, Math.max(1, this.width - 20));
this.panelHeight = Math.min(MAX_HEIGHT, Math.max(1, this.height - 20));
this.left = (this.width - this.panelWidth) / 2;
this.top = (this.height - this.panelHeight) / 2;
this.contentLeft = this.left + 16;
this.contentTop = this.top + 60;
this.contentWidth = Math.max(1, this.panelWidth - 32);
// The two columns share the content width with a 10-pixel gap. A 680-wide panel gives contentWidth
// 648, columns of 319, and rightX at contentLeft + 329.
this.columnWidth = Math.max(1, (this.contentWidth - 10) / 2);
this.rightX = this.contentLeft + this.columnWidth + 10;
// 42 pixels are kept below the viewport for the footer buttons, which sit at top + panelHeight -
// 30.
this.viewportBottom = this.top + this.panelHeight - 42;
// The first box starts 14 pixels below contentTop, so the label that render draws at contentTop
// fits above it.
int y = this.contentTop + 14;
this.nameBox = addContent(textBox(contentLeft, y, contentWidth, 64, "Nome do item"));
// The box shows the title without a leading [GLOBAL] or [NA MÃO] tag.
this.nameBox.setValue(cleanTitle(packet.title()));
y += 44;
this.loreBox = addContent(textBox(contentLeft, y, contentWidth, 512, "Lore/descrição"));
this.loreBox.setHint(Component.literal("Descrição do item"));
y += 44;
this.maxStackSizeBox = addContent(numberBox(contentLeft, y, columnWidth, 3, "Tamanho máximo da pilha"));
this.maxStackSizeBox.setValue("64");
this.maxStackSizeBox.setHint(Component.literal("1-64"));
y += 44;
this.durabilityBox = addContent(numberBox(contentLeft, y, columnWidth, 6, "Durabilidade máxima"));
this.durabilityBox.setHint(Component.literal("0 = sem durabilidade"));
y += 44;
this.enchantmentsBox = addContent(textBox(contentLeft, y, contentWidth, 512, "Encantamentos"));
this.enchantmentsBox.setHint(Component.literal("minecraft:sharpness,5"));
y += 44;
this.attributesBox = addContent(textBox(contentLeft, y, contentWidth, 512, "Atributos"));
this.attributesBox.setHint(Component.literal("generic.attack_damage,10"));
y += 44;
this.nbtBox = addContent(textBox(contentLeft, y, contentWidth, 1024, "NBT/Data Components"));
this.nbtBox.setHint(Component.literal("Dados NBT do item"));
y += 48;
// Toggles are built from the current fields, so after a resize they show the state the user left
// rather than the packet's values.
this.unbreakableButton = addContent(toggleButton("Indestrutível", this.unbreakable, value -> this.unbreakable = value, contentLeft, y));
this.rightClickButton = addContent(toggleButton("Uso com botão direito", this.rightClickAllowed, value -> this.rightClickAllowed = value, rightX, y));
y += 42;
this.attackButton = addContent(toggleButton("Ataque", this.attackAllowed, value -> this.attackAllowed = value, contentLeft, y));
this.placementButton = addContent(toggleButton("Colocação", this.placementAllowed, value -> this.placementAllowed = value, rightX, y));
EditBox[] boxes = boxes();
// Typed text is carried over to the rebuilt boxes. On the first init every previous box is null,
// so the defaults set above stay. Matching by index relies on boxes() always listing the boxes in
// the same order.
for (int i = 0; i < boxes.length; i++) if (previous[i] != null) boxes[i].setValue(previous[i].getValue());
// Height runs from contentTop to the bottom of the last row, plus 12 pixels of padding. The rows
// end at contentTop + 14 + 6*44 + 48 + 42 = contentTop + 368, so contentHeight is 368 + 22 + 12 =
// 402.
this.contentHeight = y + WIDGET_HEIGHT - contentTop + 12;
// Footer buttons go through addRenderableWidget directly, not addContent, so they never scroll.
addRenderableWidget(Button.builder(Component.literal("Pesquisa global"), ignored -> send("list")).bounds(left + 8, top + panelHeight - 30, 112, WIDGET_HEIGHT).build());
addRenderableWidget(Button.builder(Component.literal("Salvar"), ignored -> save()).bounds(left + panelWidth - 150, top + panelHeight - 30, 94, WIDGET_HEIGHT).build());
addRenderableWidget(Button.builder(Component.literal("Fechar"), ignored -> onClose()).bounds(left + panelWidth - 48, top + panelHeight - 30, 40, WIDGET_HEIGHT).build());
// The offset is clamped again because a resize may have shrunk the viewport. The fresh widgets are
// then placed at the kept offset.
this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScroll());
applyScroll();
}

private EditBox[] boxes() { return new EditBox[] {nameBox, loreBox, maxStackSizeBox, durabilityBox, enchantmentsBox, attributesBox, nbtBox}; }
/**
 * The widget's Y at creation is recorded as its unscrolled position before the widget is
 * registered.
 */
private <T extends AbstractWidget> T addContent(T widget) { contentWidgets.add(widget); baseY.put(widget, widget.getY()); return addRenderableWidget(widget); }
private EditBox textBox(int x, int y, int width, int max, String title) { EditBox box = new EditBox(font, x, y, width, WIDGET_HEIGHT, Component.literal(title)); box.setMaxLength(max); return box; }
/**
 * The filter accepts only empty text or text made entirely of digit characters, so signs and
 * decimal points cannot be typed. The max length caps the number of digits.
 */
private EditBox numberBox(int x, int y, int width, int max, String title) { EditBox box = textBox(x, y, width, max, title); box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit)); return box; }
/**
 * The one-element array is the button's own copy of the state, which lets the lambda flip it.
 * setter copies each flip into the screen's field, and the label is rebuilt to match.
 */
private Button toggleButton(String label, boolean initial, Consumer<Boolean> setter, int x, int y) { boolean[] value = {initial}; return Button.builder(toggleLabel(label, value[0]), b -> { value[0] = !value[0]; setter.accept(value[0]); b.setMessage(toggleLabel(label, value[0])); }).bounds(x, y, columnWidth, WIDGET_HEIGHT).build(); }
/**
 * A widget stays visible while any part of it overlaps contentTop to viewportBottom. Widgets
 * entirely outside that range are hidden. A widget missing from baseY uses its current Y as its
 * base.
 */
private void applyScroll() { for (AbstractWidget widget : contentWidgets) { int y = baseY.getOrDefault(widget, widget.getY()) - scrollOffset; widget.setY(y); widget.visible = y + widget.getHeight() >= contentTop && y <= viewportBottom; } }
/**
 * This is how far the content extends past the viewport, and 0 when everything fits. A 520-high
 * panel has a 418-pixel viewport, so 402 of content gives 0. A 280-high panel leaves 178 pixels,
 * which gives 224.
 */
private int maxScroll() { return Math.max(0, contentHeight - (viewportBottom - contentTop)); }
/**
 * Only wheel movement over the content area scrolls; anywhere else it goes to the default
 * handling. Only the sign of scrollY counts, so each notch moves exactly 22 pixels. Scrolling up
 * (positive) lowers the offset.
 */
@Override public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { if (x < contentLeft || x > contentLeft + contentWidth || y < contentTop || y > viewportBottom) return super.mouseScrolled(x, y, scrollX, scrollY); scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY) * WIDGET_HEIGHT, 0, maxScroll()); applyScroll(); return true; }
// Sends all fields as one tab-separated "save" action
private void save() { StringBuilder action = new StringBuilder("save"); action.append('\t').append(clean(nameBox.getValue())); action.append('\t').append(clean(loreBox.getValue())); action.append('\t').append(clean(maxStackSizeBox.getValue())); action.append('\t').append(clean(durabilityBox.getValue())); action.append('\t').append(clean(enchantmentsBox.getValue())); action.append('\t').append(clean(attributesBox.getValue())); action.append('\t').append(clean(nbtBox.getValue())); action.append('\t').append(unbreakable ? "true" : "false"); action.append('\t').append(rightClickAllowed ? "true" : "false"); action.append('\t').append(attackAllowed ? "true" : "false"); action.append('\t').append(placementAllowed ? "true" : "false"); send(action.toString()); }
/**
 * A tab inside a field would shift every later field in the tab-separated save string. Tabs and
 * line breaks therefore become spaces, and null becomes an empty field.
 */
private String clean(String value) { return value == null ? "" : value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '); }
/**
 * With no client connection, the action is dropped and only the error sound plays.
 */
private void send(String action) { Minecraft minecraft = this.minecraft; if (minecraft == null || minecraft.getConnection() == null) { UiSoundHelper.playError(); return; } minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new ItemManagerActionPacket(action))); }
private static Component toggleLabel(String label, boolean value) { return Component.literal(label + ": " + (value ? "Sim" : "Não")); }
@Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
RpgGuiTheme.drawDim(graphics, this.width, this.height);
RpgGuiTheme.drawPanel(graphics, left, top, panelWidth, panelHeight);
RpgGuiTheme.drawCenteredEllipsized(graphics, font, "Gerenciador de Itens", this.width / 2, top + 10, panelWidth - 40, RpgGuiTheme.TITLE);
// This line shows the raw packet title, including any [GLOBAL] or [NA MÃO] tag.
RpgGuiTheme.drawCenteredEllipsized(graphics, font, packet.title(), this.width / 2, top + 30, panelWidth - 40, RpgGuiTheme.TEXT);
RpgGuiTheme.drawInset(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12);
// The scissor clips the labels to the viewport. Each label sits 14 pixels above its box, and its Y
// steps must match the offsets in init.
graphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, viewportBottom);
int y = contentTop - scrollOffset;
label(graphics, "Nome", contentLeft, y); y += 44;
label(graphics, "Lore", contentLeft, y); y += 44;
label(graphics, "Tamanho máximo da pilha", contentLeft, y); y += 44;
label(graphics, "Durabilidade máxima", contentLeft, y); y += 44;
label(graphics, "Encantamentos", contentLeft, y); y += 44;
label(graphics, "Atributos", contentLeft, y); y += 44;
label(graphics, "NBT/Data Components", contentLeft, y); y += 48;
label(graphics, "Permissões", contentLeft, y);
graphics.disableScissor();
// If the body named no known item, the preview shows the local player's main-hand item; with no
// player there is nothing to draw.
ItemStack stack = previewStack.isEmpty() && Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getMainHandItem() : previewStack;
if (!stack.isEmpty()) {
graphics.renderFakeItem(stack, left + panelWidth - 43, top + 24);}
// Widgets are drawn after the panel and labels so they appear on top, and the scrollbar is drawn
// last, over the widgets.
super.render(graphics, mouseX, mouseY, partialTick);
drawScrollbar(graphics);
}

private void drawScrollbar(GuiGraphics graphics) {
// The scrollbar uses the same inset rectangle that render draws around the viewport.
RpgGuiTheme.drawScrollbar(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12, scrollOffset, maxScroll(), contentHeight);
}
private void label(GuiGraphics graphics, String text, int x, int y) { graphics.drawString(font, Component.literal(text), x, y, RpgGuiTheme.MUTED_TEXT, false); }
/**
 * The first "ID: " line that holds a registered item id wins, and a stack of one of that item is
 * returned. Ids that fail to parse or are not registered are skipped, and a body with no usable
 * line gives EMPTY.
 */
private static ItemStack resolvePreviewStack(String body) { if (body == null) return ItemStack.EMPTY; for (String line : body.split("\n")) if (line.startsWith("ID: ")) { ResourceLocation id = ResourceLocation.tryParse(line.substring(4).trim()); if (id != null && BuiltInRegistries.ITEM.containsKey(id)) return new ItemStack(BuiltInRegistries.ITEM.get(id)); } return ItemStack.EMPTY; }
/**
 * Only one leading tag is stripped, along with the whitespace after it; other titles pass through
 * unchanged.
 */
private static String cleanTitle(String title) { if (title == null) return ""; return title.replaceFirst("^\\[(?:GLOBAL|NA MÃO)\\]\\s*", ""); }
/**
 * render draws its own dim layer and panel, so nothing is drawn here.
 */
@Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }
@Override public void onClose() { super.onClose(); }
}
