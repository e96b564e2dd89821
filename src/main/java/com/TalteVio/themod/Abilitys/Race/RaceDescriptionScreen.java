package com.TalteVio.themod.Abilitys.Race;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Full read-only description of one race in a scrolling panel: description, advantages,
 * disadvantages, abilities and racial stats. A hybrid also lists its two lineages. "Voltar" and
 * Esc go back to the screen it was opened from.
 */
public class RaceDescriptionScreen extends Screen {
    private static final int MAX_WIDTH = 420;
    private static final int MAX_HEIGHT = 340;
    private static final int LINE_HEIGHT = 11;
    private static final int SCROLL_STEP = 22;

    private final Screen parent;
    private final PlayerRace race;
    /**
     * Null when the caller gives no lineages. Lineages are shown only for HIBRIDO with both set;
     * other races receive HUMANO here from their callers, which is ignored.
     */
    private final PlayerRace hybridPrimary;
    private final PlayerRace hybridSecondary;
    private final List<Section> sections = new ArrayList<>();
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

    public RaceDescriptionScreen(Screen parent, PlayerRace race) {
        this(parent, race, null, null);
    }

    public RaceDescriptionScreen(Screen parent, PlayerRace race, PlayerRace hybridPrimary, PlayerRace hybridSecondary) {
        super(Component.literal("Descrição da Raça"));
        this.parent = parent;
        // A null race falls back to HUMANO.
        this.race = race == null ? PlayerRace.HUMANO : race;
        this.hybridPrimary = hybridPrimary;
        this.hybridSecondary = hybridSecondary;
    }

    private boolean showsLineages() {
        return this.race == PlayerRace.HIBRIDO && this.hybridPrimary != null && this.hybridSecondary != null;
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

        buildSections();
        // Each section is a 16 px title, its wrapped text and a 6 px gap, inside 8 px of padding
        // at the top. A section of 3 wrapped lines takes 16 + 33 + 6 = 55.
        int height = 8;
        for (Section section : this.sections) {
            height += 16 + RpgGuiTheme.wrappedHeight(this.font, section.text(), textWidth(), LINE_HEIGHT) + 6;
        }
        this.contentHeight = height + 2;
        // scrollOffset survives re-init and is re-clamped, because a resize may shrink
        // maxScroll().
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, maxScroll());

        addRenderableWidget(Button.builder(Component.literal("Voltar"), button -> onClose())
                .bounds(this.width / 2 - 60, this.top + this.panelHeight - 28, 120, 20).build());
    }

    /**
     * Sections with a race draw its tier icons beside the title. A hybrid's lineages follow its own
     * sections, each with its description and abilities.
     */
    private void buildSections() {
        this.sections.clear();
        this.sections.add(new Section(this.race.titledDisplayName(), this.race, this.race.description(), RpgGuiTheme.TEXT));
        this.sections.add(new Section("Vantagens", null, this.race.advantages(), RpgGuiTheme.POSITIVE));
        this.sections.add(new Section("Desvantagens", null, this.race.disadvantages(), RpgGuiTheme.NEGATIVE));
        this.sections.add(new Section("Habilidades", null, this.race.abilities(), RpgGuiTheme.ACCENT));
        this.sections.add(new Section("Atributos raciais", null, this.race.summaryLine(), RpgGuiTheme.TEXT));
        if (showsLineages()) {
            addLineage("Linhagem primária: ", this.hybridPrimary);
            addLineage("Linhagem secundária: ", this.hybridSecondary);
        }
    }

    private void addLineage(String label, PlayerRace lineage) {
        this.sections.add(new Section(label + lineage.titledDisplayName(), lineage, lineage.description(), RpgGuiTheme.TEXT));
        this.sections.add(new Section("Habilidades da linhagem", null, lineage.abilities(), RpgGuiTheme.ACCENT));
    }

    private int textWidth() {
        return Math.max(1, this.contentWidth - 20);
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
        // Esc and Voltar return to the parent instead of closing every screen.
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
        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, this.left, this.top, this.panelWidth, this.panelHeight);
        RpgGuiTheme.drawInset(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop);

        super.render(graphics, mouseX, mouseY, partialTick);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, this.title.getString(),
                this.width / 2, this.top + 10, this.panelWidth - 36, RpgGuiTheme.TITLE);
        // For a hybrid the subtitle names both lineages, e.g. "Híbrido — Goblin / Elfo".
        String subtitle = showsLineages()
                ? this.race.displayName() + " — " + this.hybridPrimary.displayName() + " / " + this.hybridSecondary.displayName()
                : this.race.displayName();
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, subtitle, this.width / 2,
                this.top + 29, this.panelWidth - 36, RpgGuiTheme.MUTED_TEXT);

        // The scissor clips the sections to the inset's interior, 1 px inside its border.
        graphics.enableScissor(this.contentX + 1, this.contentTop + 1,
                this.contentX + this.contentWidth - 1, this.viewportBottom - 1);
        int x = this.contentX + 10;
        int y = this.contentTop + 8 - this.scrollOffset;
        for (Section section : this.sections) {
            if (section.race() != null) {
                RpgGuiTheme.drawSectionTitleWithTier(graphics, this.font, section.title(), section.race(), x, y, textWidth());
            } else {
                RpgGuiTheme.drawSectionTitle(graphics, this.font, section.title(), x, y, textWidth());
            }
            y += 16;
            // Every wrapped line is drawn; the scissor hides what lies outside the viewport.
            y = RpgGuiTheme.drawWrapped(graphics, this.font, Component.literal(section.text()),
                    x, y, textWidth(), section.color(), LINE_HEIGHT, Integer.MAX_VALUE);
            y += 6;
        }
        graphics.disableScissor();
        RpgGuiTheme.drawScrollbar(graphics, this.contentX, this.contentTop,
                this.contentWidth, this.viewportBottom - this.contentTop,
                this.scrollOffset, maxScroll(), this.contentHeight);
    }

    private record Section(String title, PlayerRace race, String text, int color) {
    }
}
