/*
 * Builds a scrollable client form for editing one block's settings and sends the result to the
 * server as a tab-separated text action. The opening packet supplies the title and four permission
 * flags. init lays out eleven text boxes and six toggle buttons in a fixed grid and records each
 * one's unscrolled Y, so applyScroll can shift and hide them as scrollOffset changes. Text and
 * toggle state survive the widget rebuild that init performs on each resize. Salvar joins every
 * field into one "save" string, Pesquisa global sends "list", and both go through send.
 */
package com.TalteVio.themod.Blocks;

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
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.Mth;

public class BlockManagerScreen extends Screen {
    /**
     * Panel size caps. On a smaller screen the panel shrinks to leave 10 px of margin on each
     * side.
     */
    private static final int MAX_WIDTH = 680;
    private static final int MAX_HEIGHT = 520;
    /**
     * Height of every widget, and also the distance one wheel notch scrolls.
     */
    private static final int WIDGET_HEIGHT = 22;

    private final BlockManagerOpenPacket packet;
    private final boolean globalMode;
    /**
     * Holds only the scrolling form widgets. The three footer buttons are added directly, so they
     * stay fixed.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Unscrolled Y of each content widget, keyed by identity. applyScroll always subtracts from
     * this value, so repeated scrolls never pile up offsets.
     */
    private final Map<AbstractWidget, Integer> baseY = new IdentityHashMap<>();
    /**
     * Layout values, all recomputed by init from the current screen size.
     */
    private int left, top, panelWidth, panelHeight, contentLeft, contentTop, contentWidth, columnWidth, rightX, viewportBottom, scrollOffset, contentHeight;

    private EditBox nameBox, hardnessBox, resistanceBox, lightLevelBox, frictionBox, speedFactorBox, jumpFactorBox, tagsBox, propertiesBox, dropsBox, toolBox;
    private Button placementButton, breakButton, dropsButton, interactionButton, solidButton, opaqueButton;
    /**
     * Toggle state lives here rather than in the buttons, so init can rebuild the buttons with the
     * current values. solid and opaque start true whatever the packet holds.
     */
    private boolean placementAllowed, breakAllowed, dropsAllowed, interactionAllowed, solid, opaque;

    public BlockManagerScreen(BlockManagerOpenPacket packet) {
        super(Component.literal("Gerenciador de Blocos"));
        this.packet = packet;
        this.globalMode = packet.title().startsWith("[GLOBAL] ");
        this.placementAllowed = packet.placementAllowed();
        this.breakAllowed = packet.breakAllowed();
        this.dropsAllowed = packet.dropsAllowed();
        this.interactionAllowed = packet.interactionAllowed();
        this.solid = true;
        this.opaque = true;
    }

    @Override
    protected void init() {
        // init runs again on every resize. Both lists are cleared so old widgets are not kept,
        // while scrollOffset, the toggle fields and what the old boxes hold carry over.
        EditBox[] previous = boxes();
        contentWidgets.clear(); baseY.clear();
        // Example: an 800x600 screen gives a 680x520 panel at left 60, top 40.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, this.width - 20));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, this.height - 20));
        left = (this.width - panelWidth) / 2; top = (this.height - panelHeight) / 2;
        // Continuing the example: contentLeft 76, contentTop 100, contentWidth 648, columnWidth
        // (648-10)/2 = 319, rightX 405, viewportBottom 518.
        contentLeft = left + 16; contentTop = top + 60; contentWidth = Math.max(1, panelWidth - 32); columnWidth = Math.max(1, (contentWidth - 10) / 2); rightX = contentLeft + columnWidth + 10; viewportBottom = top + panelHeight - 42;
        // Widgets start 14 px below each row's top, where render draws the row label. Rows step 44
        // px, and render must repeat the same steps for labels to line up.
        int y = contentTop + 14;
        // The stripped title fills the box only on the first init. On a resize, the copy loop
        // below overwrites it with whatever the user had typed.
        nameBox = addContent(textBox(contentLeft,y,contentWidth,64,"Nome do bloco")); nameBox.setValue(cleanTitle(packet.title())); y += 44;
        hardnessBox = addContent(decimalBox(contentLeft,y,columnWidth,"Dureza")); hardnessBox.setHint(Component.literal("0-50"));
        resistanceBox = addContent(decimalBox(rightX,y,columnWidth,"Resistência a explosão")); resistanceBox.setHint(Component.literal("0-3600")); y += 44;
        lightLevelBox = addContent(decimalBox(contentLeft,y,columnWidth,"Nível de luz")); lightLevelBox.setHint(Component.literal("0-15"));
        frictionBox = addContent(decimalBox(rightX,y,columnWidth,"Atrito")); frictionBox.setHint(Component.literal("0.0-1.0")); y += 44;
        speedFactorBox = addContent(decimalBox(contentLeft,y,columnWidth,"Fator de velocidade")); speedFactorBox.setHint(Component.literal("0.0-1.0"));
        jumpFactorBox = addContent(decimalBox(rightX,y,columnWidth,"Fator de pulo")); jumpFactorBox.setHint(Component.literal("0.0-2.0")); y += 44;
        tagsBox = addContent(textBox(contentLeft,y,contentWidth,512,"Tags")); tagsBox.setHint(Component.literal("#minecraft:logs")); y += 44;
        propertiesBox = addContent(textBox(contentLeft,y,contentWidth,512,"Propriedades")); propertiesBox.setHint(Component.literal("facing=north")); y += 44;
        dropsBox = addContent(textBox(contentLeft,y,contentWidth,512,"Drops")); dropsBox.setHint(Component.literal("minecraft:stone")); y += 44;
        toolBox = addContent(textBox(contentLeft,y,contentWidth,128,"Ferramenta necessária")); toolBox.setHint(Component.literal("minecraft:pickaxe")); y += 48;
        // Each toggle writes back to its screen field, so save reads the current state and a
        // rebuilt button starts from it.
        placementButton = addContent(toggleButton("Colocação", placementAllowed, v -> placementAllowed = v, contentLeft, y));
        breakButton = addContent(toggleButton("Quebra", breakAllowed, v -> breakAllowed = v, rightX, y)); y += 42;
        dropsButton = addContent(toggleButton("Drop", dropsAllowed, v -> dropsAllowed = v, contentLeft, y));
        interactionButton = addContent(toggleButton("Interação", interactionAllowed, v -> interactionAllowed = v, rightX, y)); y += 42;
        solidButton = addContent(toggleButton("Sólido", solid, v -> solid = v, contentLeft, y));
        opaqueButton = addContent(toggleButton("Opaco", opaque, v -> opaque = v, rightX, y));
        EditBox[] boxes = boxes();
        // Copies values by index, so boxes() must list the fields in the same order on every call.
        // On the first init every previous entry is null and is skipped.
        for (int i = 0; i < boxes.length; i++) if (previous[i] != null) boxes[i].setValue(previous[i].getValue());
        // Last row top plus its height plus 12 px of padding. With the rows above this is 488 px,
        // so the example's 418 px viewport gives a maxScroll of 70.
        contentHeight = y + WIDGET_HEIGHT - contentTop + 12;
        addRenderableWidget(Button.builder(Component.literal("Pesquisa global"), b -> send("list")).bounds(left + 8, top + panelHeight - 30, 112, WIDGET_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Salvar"), b -> save()).bounds(left + panelWidth - 150, top + panelHeight - 30, 94, WIDGET_HEIGHT).build());
        addRenderableWidget(Button.builder(Component.literal("Fechar"), b -> onClose()).bounds(left + panelWidth - 48, top + panelHeight - 30, 40, WIDGET_HEIGHT).build());
        // A resize can shrink maxScroll, so the kept offset is clamped before the widgets are
        // moved.
        scrollOffset = Mth.clamp(scrollOffset, 0, maxScroll());
        applyScroll();
    }

    private EditBox[] boxes() { return new EditBox[] {nameBox, hardnessBox, resistanceBox, lightLevelBox, frictionBox, speedFactorBox, jumpFactorBox, tagsBox, propertiesBox, dropsBox, toolBox}; }
    /**
     * Stores the Y before any scroll is applied, so this must be called while the widget still
     * sits at its layout position.
     */
    private <T extends AbstractWidget> T addContent(T widget) { contentWidgets.add(widget); baseY.put(widget, widget.getY()); return addRenderableWidget(widget); }
    private EditBox textBox(int x, int y, int w, int max, String name) { EditBox box = new EditBox(font, x, y, w, WIDGET_HEIGHT, Component.literal(name)); box.setMaxLength(max); return box; }
    /**
     * The filter only limits characters to digits and dots. "1.2.3" is accepted, a minus sign is
     * rejected, and the hint ranges are shown only as text.
     */
    private EditBox decimalBox(int x, int y, int w, String name) { EditBox box = textBox(x, y, w, 16, name); box.setFilter(value -> value.isEmpty() || value.matches("[0-9.]*")); return box; }
    /**
     * The one-element array gives the click lambda a mutable copy of the state. It flips the copy,
     * pushes it to the screen field, then relabels the button.
     */
    private Button toggleButton(String name, boolean initial, Consumer<Boolean> set, int x, int y) { boolean[] value = {initial}; return Button.builder(toggleLabel(name, value[0]), b -> { value[0] = !value[0]; set.accept(value[0]); b.setMessage(toggleLabel(name, value[0])); }).bounds(x, y, columnWidth, WIDGET_HEIGHT).build(); }
    /**
     * Widgets lying fully above contentTop or below viewportBottom are hidden, which stops them
     * drawing and taking clicks. A widget overlapping an edge stays visible.
     */
    private void applyScroll() { for (AbstractWidget widget : contentWidgets) { int y = baseY.getOrDefault(widget, widget.getY()) - scrollOffset; widget.setY(y); widget.visible = y + widget.getHeight() >= contentTop && y <= viewportBottom; } }
    /**
     * Zero when the whole form fits in the viewport.
     */
    private int maxScroll() { return Math.max(0, contentHeight - (viewportBottom - contentTop)); }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events outside the content viewport go to the default handling.
        if (mouseX < contentLeft || mouseX > contentLeft + contentWidth || mouseY < contentTop || mouseY > viewportBottom) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // signum makes each notch move exactly WIDGET_HEIGHT (22) px, however large the wheel delta. A
        // positive scrollY scrolls toward the top.
        scrollOffset = Mth.clamp(scrollOffset - (int) Math.signum(scrollY) * WIDGET_HEIGHT, 0, maxScroll());
        applyScroll();
        return true;
    }

    /**
     * Builds 18 tab-separated fields: "save", the eleven boxes in layout order, then placement,
     * break, drops, interaction, solid and opaque as "true"/"false". Empty boxes still occupy
     * their slot.
     */
    private void save() { StringBuilder action = new StringBuilder("save"); action.append('\t').append(clean(nameBox.getValue())); action.append('\t').append(clean(hardnessBox.getValue())); action.append('\t').append(clean(resistanceBox.getValue())); action.append('\t').append(clean(lightLevelBox.getValue())); action.append('\t').append(clean(frictionBox.getValue())); action.append('\t').append(clean(speedFactorBox.getValue())); action.append('\t').append(clean(jumpFactorBox.getValue())); action.append('\t').append(clean(tagsBox.getValue())); action.append('\t').append(clean(propertiesBox.getValue())); action.append('\t').append(clean(dropsBox.getValue())); action.append('\t').append(clean(toolBox.getValue())); action.append('\t').append(placementAllowed ? "true" : "false"); action.append('\t').append(breakAllowed ? "true" : "false"); action.append('\t').append(dropsAllowed ? "true" : "false"); action.append('\t').append(interactionAllowed ? "true" : "false"); action.append('\t').append(solid ? "true" : "false"); action.append('\t').append(opaque ? "true" : "false"); send(action.toString()); }
    /**
     * Tabs and line breaks become spaces, so a typed value cannot split into extra fields.
     */
    private String clean(String value) { return value == null ? "" : value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' '); }
    /**
     * Wraps the text in the custom payload and sends it on the live connection. Without a
     * connection it plays the error sound instead.
     */
    private void send(String action) { Minecraft mc = this.minecraft; if (mc != null && mc.getConnection() != null) mc.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(new BlockManagerActionPacket(action))); else UiSoundHelper.playError(); }
    private static Component toggleLabel(String name, boolean value) { return Component.literal(name + ": " + (value ? "Sim" : "Não")); }
    /**
     * Left empty because super.render would otherwise paint the default background over the panel
     * already drawn.
     */
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(g, this.width, this.height); RpgGuiTheme.drawPanel(g, left, top, panelWidth, panelHeight);
        RpgGuiTheme.drawCenteredEllipsized(g, font, "Gerenciador de Blocos", width / 2, top + 10, panelWidth - 40, RpgGuiTheme.TITLE);
        // Shows the raw title, with its bracket prefix, unlike the name box.
        RpgGuiTheme.drawCenteredEllipsized(g, font, packet.title(), width / 2, top + 30, panelWidth - 40, RpgGuiTheme.TEXT);
        RpgGuiTheme.drawInset(g, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12);
        // The scissor clips only the labels. Widgets are drawn after it is disabled, so they rely
        // on their visible flag instead.
        g.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, viewportBottom);
        int y = contentTop - scrollOffset; label(g,"Nome",contentLeft,y); y+=44;
        label(g,"Dureza",contentLeft,y); label(g,"Resistência",rightX,y); y+=44;
        label(g,"Nível de luz",contentLeft,y); label(g,"Atrito",rightX,y); y+=44;
        label(g,"Fator de velocidade",contentLeft,y); label(g,"Fator de pulo",rightX,y); y+=44;
        label(g,"Tags",contentLeft,y); y+=44; label(g,"Propriedades",contentLeft,y); y+=44; label(g,"Drops",contentLeft,y); y+=44; label(g,"Ferramenta",contentLeft,y); y+=48;
        // These headings sit 14 px above the permission rows and the physical rows. 84 px is
        // init's two 42 px steps.
        label(g,"Permissões",contentLeft,y); y+=84; label(g,"Propriedades físicas",contentLeft,y);
        g.disableScissor();
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn last so the scrollbar stays on top of the widgets.
        drawScrollbar(g);
    }

    private void drawScrollbar(GuiGraphics g) { RpgGuiTheme.drawScrollbar(g, contentLeft - 4, contentTop - 8, contentWidth + 8, viewportBottom - contentTop + 12, scrollOffset, maxScroll(), contentHeight); }
    private void label(GuiGraphics g, String text, int x, int y) { g.drawString(font, Component.literal(text), x, y, RpgGuiTheme.MUTED_TEXT, false); }
    @Override public void onClose() { super.onClose(); }
    /**
     * Strips one leading "[GLOBAL]" or "[NA MIRA]" and the whitespace after it. Example: "[GLOBAL]
     * Pedra" becomes "Pedra".
     */
    private static String cleanTitle(String title) { return title == null ? "" : title.replaceFirst("^\\[(?:GLOBAL|NA MIRA)\\]\\s*", ""); }
}
