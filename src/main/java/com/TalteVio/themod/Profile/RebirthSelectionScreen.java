/*
 * Shows a panel where the player picks a new class or a new race for a rebirth, and sends the pick
 * to the server. init lays out a centred panel and adds one button per choice, recording each
 * button's unscrolled Y. Scrolling shifts the buttons, and render draws each choice's description
 * on the same 48-pixel rows under a scissor, so init and render must keep identical row geometry.
 * Picking a choice sends a ProfileRebirthPacket with the choice's action string and closes the
 * screen. The class entry whose action is "class:Mago" first opens MageSchoolSelectionScreen and
 * sends only after two schools are picked.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.MageSchoolSelectionScreen;
import com.TalteVio.themod.Abilitys.Class.PlayerClassType;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.util.Mth;

public class RebirthSelectionScreen extends Screen {
    private static final int MAX_WIDTH = 420;
    private static final int MAX_HEIGHT = 340;
    private static final int SCROLL_STEP = 22;

    /**
     * Holds only "class" or "race"; the constructor maps every other input, null included, to
     * "race".
     */
    private final String mode;
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Each content button's unscrolled Y. applyScroll subtracts the offset from it. Lookup uses
     * widget identity, not equals.
     */
    private final Map<AbstractWidget, Integer> baseY = new IdentityHashMap<>();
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

    public RebirthSelectionScreen(String mode) {
        // isClassMode trims and lowercases, so " CLASS " also opens class mode.
        super(Component.literal(isClassMode(mode) ? "Rebirth de Classe" : "Rebirth de Ra\u00E7a"));
        this.mode = isClassMode(mode) ? "class" : "race";
    }

    @Override
    protected void init() {
        // init can run again on resize, so the lists are emptied to keep only the widgets built in
        // this pass.
        this.contentWidgets.clear();
        this.baseY.clear();
        // The panel shrinks with small windows but never exceeds 420x340. A 300-wide window gives
        // min(420, 284) = 284; the max(1, ...) keeps it positive in a tiny window.
        this.panelWidth = Math.min(MAX_WIDTH, Math.max(1, this.width - RpgGuiTheme.CONTENT_MARGIN));
        this.panelHeight = Math.min(MAX_HEIGHT, Math.max(1, this.height - RpgGuiTheme.CONTENT_MARGIN));
        this.left = (this.width - this.panelWidth) / 2;
        this.top = (this.height - this.panelHeight) / 2;
        this.contentX = this.left + 14;
        // Leaves 63 px above the content for the title, description and note drawn at top+10, +29
        // and +44. The viewport ends 42 px above the bottom, clear of the cancel button at
        // bottom-28.
        this.contentTop = this.top + 63;
        this.contentWidth = this.panelWidth - 28;
        this.viewportBottom = this.top + this.panelHeight - 42;

        int y = this.contentTop + 8;
        for (Choice choice : choices()) {
            y = addChoice(y, choice);
        }
        // Each choice adds 48 px, plus 8 px of padding above and below. Four choices give y =
        // contentTop+8+192, so contentHeight = 208.
        this.contentHeight = y - this.contentTop + 8;
        // scrollOffset survives a re-init, so it is clamped to the new, possibly smaller, maximum
        // before being applied.
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScroll());
        applyScroll();

        // The cancel button is not added to contentWidgets, so it never scrolls or hides.
        addRenderableWidget(Button.builder(Component.literal("Cancelar"), button -> onClose())
                .bounds(this.width / 2 - 60, this.top + this.panelHeight - 28, 120, 20).build());
    }

    /**
     * Adds a 20-px-tall button for the row starting at y and returns the Y of the next row. The
     * 48-px step must match the step used in render.
     */
    private int addChoice(int y, Choice choice) {
        Button button = addRenderableWidget(Button.builder(Component.literal(choice.name()),
                ignored -> choose(choice))
                .bounds(this.contentX + 6, y, this.contentWidth - 12, 20)
                .build());
        this.contentWidgets.add(button);
        this.baseY.put(button, y);
        return y + 48;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events outside the content viewport fall through to the default handling.
        if (mouseX < this.contentX || mouseX > this.contentX + this.contentWidth
                || mouseY < this.contentTop || mouseY > this.viewportBottom) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // signum makes each wheel notch move exactly 22 px, whatever its magnitude; wheel up
        // lowers the offset. With offset 30 and max 100, one notch up gives 8, and the next is
        // clamped to 0.
        this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.signum(scrollY) * SCROLL_STEP,
                0, maxScroll());
        applyScroll();
        return true;
    }

    private void applyScroll() {
        for (AbstractWidget widget : this.contentWidgets) {
            int y = this.baseY.get(widget) - this.scrollOffset;
            widget.setY(y);
            // A button stays visible while any part of it overlaps the viewport. Invisible buttons
            // are neither drawn nor clickable.
            widget.visible = y + widget.getHeight() >= this.contentTop && y <= this.viewportBottom;
        }
    }

    private int maxScroll() {
        // Zero when everything fits. A content height of 208 in a 200-px viewport allows 8 px of
        // scrolling.
        return Math.max(0, this.contentHeight - (this.viewportBottom - this.contentTop));
    }

    private void choose(Choice choice) {
        // Opens the school picker with this screen as its parent. The picker's callback sends
        // "class:Mago|schoolOne|schoolTwo" instead of the plain action.
        if ("class:Mago".equals(choice.action())) {
            PlayerProfileData profile = ProfileClientState.getCurrentProfile();
            // Prefills the picker with the current schools only when the profile already has the
            // mage class; otherwise it passes empty strings.
            String currentSchoolOne = profile.isMageSelected() ? profile.mageSchoolOne() : "";
            String currentSchoolTwo = profile.isMageSelected() ? profile.mageSchoolTwo() : "";
            if (this.minecraft != null) {
                this.minecraft.setScreen(new MageSchoolSelectionScreen(
                        this,
                        currentSchoolOne,
                        currentSchoolTwo,
                        (schoolOne, schoolTwo) -> send("class:Mago|" + schoolOne + "|" + schoolTwo)));
            }
            return;
        }

        send(choice.action());
    }

    private void send(String action) {
        Minecraft minecraft = this.minecraft;
        // Without a client connection the pick is dropped, and the screen stays open.
        if (minecraft == null || minecraft.getConnection() == null) {
            return;
        }

        minecraft.getConnection().getConnection().send(new ServerboundCustomPayloadPacket(
                new ProfileRebirthPacket(action)));
        // Closes every screen after sending, including when the send comes from the school picker.
        minecraft.setScreen(null);
    }

    @Override
    public void onClose() {
        // Closes outright rather than returning to a previous screen.
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: backdrop, panel and inset go first, then the widgets via
        // super.render, then the text on top.
        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, this.left, this.top, this.panelWidth, this.panelHeight);
        RpgGuiTheme.drawInset(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop);

        super.render(graphics, mouseX, mouseY, partialTick);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, this.title.getString(),
                this.width / 2, this.top + 10, this.panelWidth - 36, RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, description(),
                this.width / 2, this.top + 29, this.panelWidth - 36, RpgGuiTheme.MUTED_TEXT);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Nível, XP e pontos distribuídos são preservados.", this.width / 2,
                this.top + 44, this.panelWidth - 36, RpgGuiTheme.POSITIVE);

        // Clips the descriptions to just inside the inset's 1-px border, so scrolled text cannot
        // spill over the header or footer.
        graphics.enableScissor(this.contentX + 1, this.contentTop + 1,
                this.contentX + this.contentWidth - 1, this.viewportBottom - 1);
        // The first description starts 22 px below its button (contentTop+8). It uses the same
        // scroll offset and 48-px step as the buttons, with at most 2 lines of 10 px each.
        int y = this.contentTop + 30 - this.scrollOffset;
        for (Choice choice : choices()) {
            RpgGuiTheme.drawWrapped(graphics, this.font, Component.literal(choice.description()),
                    this.contentX + 10, y, this.contentWidth - 20,
                    RpgGuiTheme.TEXT, 10, 2);
            y += 48;
        }
        graphics.disableScissor();
        drawScrollbar(graphics);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // O fundo escurecido é desenhado em render().
    }

    private List<Choice> choices() {
        if ("class".equals(this.mode)) {
            return CLASS_CHOICES;
        }

        // The race list is rebuilt on every call and leaves out HIBRIDO. Race actions use the enum
        // name, while class actions use the display name.
        List<Choice> races = new ArrayList<>();
        for (PlayerRace race : PlayerRace.values()) {
            if (race != PlayerRace.HIBRIDO) {
                races.add(new Choice(race.displayName(), race.description(), "race:" + race.name()));
            }
        }
        return races;
    }

    private String description() {
        return "class".equals(this.mode)
                ? "Troca apenas a classe e os atributos-base da classe."
                : "Troca raça, escala, velocidade e atributos raciais.";
    }

    private void drawScrollbar(GuiGraphics graphics) {
        RpgGuiTheme.drawScrollbar(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop,
                this.scrollOffset, maxScroll(), this.contentHeight);
    }

    /**
     * Built once when the class loads; toList yields an unmodifiable list.
     */
    private static final List<Choice> CLASS_CHOICES = Arrays.stream(PlayerClassType.values())
            .map(type -> new Choice(type.displayName(), type.description(),
                    "class:" + type.displayName()))
            .toList();

    private static boolean isClassMode(String mode) {
        return mode != null && "class".equals(mode.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * name labels the button, description is drawn under it, and action is the string sent to the
     * server.
     */
    private record Choice(String name, String description, String action) {
    }
}
