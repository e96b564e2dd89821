/*
 * A client screen for picking a PlayerRace: races are listed page by page on the left, the chosen
 * one is described on the right, and a confirmed choice is handed back to the parent profile
 * screen. init first computes the layout fields, then derives the page from the selected index,
 * builds the tab and footer widgets and syncs their active flags. The race rows and the info icon
 * are drawn by hand, not as widgets, so mouseClicked hit-tests them with the same geometry fields
 * that render uses. The shared state is raceIndex (an index into PlayerRace.values()), pageIndex
 * and detailPage.
 */
package com.TalteVio.themod.Abilitys.Race;

import com.TalteVio.themod.Profile.PlayerProfileScreen;
import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Tela de seleção com lista compacta à esquerda e detalhes à direita.
 */
public class RaceSelectionScreen extends Screen {

    /**
     * Upper bounds only; the real panel is the screen size minus RpgGuiTheme.CONTENT_MARGIN,
     * clamped to at least 1.
     */
    private static final int MAX_PANEL_WIDTH = 650;
    private static final int MAX_PANEL_HEIGHT = 410;
    /**
     * Caps the rows per page even when the list box has room for more.
     */
    private static final int MAX_PAGE_SIZE = 10;
    private static final int INFO_BUTTON_SIZE = 16;
    private static final ResourceLocation INFO_BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/info_button.png");

    /**
     * Receives the confirmed race and is reopened when this screen closes.
     */
    private final PlayerProfileScreen parent;

    /**
     * Ordinal of the highlighted race; it is clamped in normalizePageForSelection and again each
     * time currentRace reads it.
     */
    private int raceIndex;
    private int pageIndex;
    /**
     * Starts at 1 so that totalPages and normalizePageForSelection never divide by zero;
     * calculateLayout replaces it.
     */
    private int pageSize = 1;
    /**
     * 0 shows the summary tab and 1 the combat tab; setDetailPage maps any other value to 0.
     */
    private int detailPage;

    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    private int listX;
    private int listTop;
    private int listWidth;
    private int listHeight;
    /**
     * Row geometry shared by drawRaceOptions and listSlotAt, so drawn rows and clickable rows
     * match.
     */
    private int listButtonTop;
    private int listButtonHeight;
    private int listButtonGap;

    private int detailX;
    private int detailTop;
    private int detailWidth;
    private int detailHeight;
    private int detailBodyTop;
    private int detailBodyBottom;

    private Button previousPageButton;
    private Button nextPageButton;
    private Button summaryTabButton;
    private Button combatTabButton;
    /**
     * Top-left corner of the hand-drawn info icon, set in createDetailButtons and read by both
     * drawing and hit-testing.
     */
    private int fullInfoX;
    private int fullInfoY;

    public RaceSelectionScreen(PlayerProfileScreen parent, PlayerRace selectedRace) {
        super(Component.literal("Selecionar Raça"));
        this.parent = parent;
        // A null selection falls back to HUMANO; the ordinal works as a list index because the
        // list walks PlayerRace.values() in order.
        PlayerRace initialRace = selectedRace == null ? PlayerRace.HUMANO : selectedRace;
        this.raceIndex = initialRace.ordinal();
    }

    @Override
    protected void init() {
        // Order matters: the page needs pageSize from the layout, and the update calls need the
        // buttons to exist. Recomputing pageIndex from raceIndex keeps the selection on the
        // visible page when a resize changes pageSize.
        calculateLayout();
        normalizePageForSelection();
        createDetailButtons();
        createFooterButtons();
        updatePageButtons();
        updateDetailTabs();
    }

    private void calculateLayout() {
        // With room for the full 650x410 panel, the list box is 311 high, listWidth is min(170,
        // 182, 473) = 170 and detailWidth is 650 - 16 - 16 - 170 - 14 = 434.
        panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(1, width - RpgGuiTheme.CONTENT_MARGIN));
        panelHeight = Math.min(MAX_PANEL_HEIGHT, Math.max(1, height - RpgGuiTheme.CONTENT_MARGIN));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        int contentTop = panelTop + 48;
        int contentBottom = panelTop + panelHeight - 51;
        int contentWidth = Math.max(1, panelWidth - 32);

        listX = panelLeft + 16;
        listTop = contentTop;
        listHeight = Math.max(1, contentBottom - contentTop);
        // The list takes 28% of the panel, at most 170, and always leaves at least 145 of content
        // width for the details.
        int preferredListWidth = Math.max(1, panelWidth * 28 / 100);
        int maximumListWidth = Math.max(1, contentWidth - 145);
        listWidth = Math.min(170, Math.min(preferredListWidth, maximumListWidth));
        listWidth = Math.max(1, listWidth);

        int detailGap = 14;
        detailX = listX + listWidth + detailGap;
        detailTop = contentTop;
        detailWidth = Math.max(1, panelLeft + panelWidth - 16 - detailX);
        detailHeight = listHeight;

        listButtonTop = listTop + 30;
        listButtonHeight = 22;
        listButtonGap = 5;
        int listAvailable = Math.max(1, listTop + listHeight - listButtonTop - 6);
        // n rows need n*height + (n-1)*gap, hence (available + gap) / (height + gap); for the full
        // panel that is (275 + 5) / 27 = 10 rows.
        pageSize = Math.max(1, Math.min(MAX_PAGE_SIZE,
                (listAvailable + listButtonGap) / (listButtonHeight + listButtonGap)));

        // The body starts below the title and the tab row, which sits at detailTop + 34 and is 20
        // high.
        detailBodyTop = detailTop + 67;
        detailBodyBottom = detailTop + detailHeight - 7;
    }

    private void normalizePageForSelection() {
        raceIndex = Math.max(0, Math.min(raceIndex, PlayerRace.values().length - 1));
        // For example, raceIndex 12 with pageSize 10 opens on page 1.
        pageIndex = raceIndex / Math.max(1, pageSize);
    }

    private void createDetailButtons() {
        int padding = 8;
        int gap = 5;
        // The two tabs split what is left after padding on both sides, the info icon and two gaps;
        // the icon sits at the right end of the same row, 2 lower so the 16px icon is centred
        // against the 20px tabs.
        int available = Math.max(1, detailWidth - padding * 2 - INFO_BUTTON_SIZE - gap * 2);
        int tabWidth = Math.max(1, available / 2);
        int y = detailTop + 34;

        summaryTabButton = addRenderableWidget(Button.builder(Component.literal("Resumo"),
                        button -> setDetailPage(0))
                .bounds(detailX + padding, y, tabWidth, 20)
                .build());
        combatTabButton = addRenderableWidget(Button.builder(Component.literal("Combate"),
                        button -> setDetailPage(1))
                .bounds(detailX + padding + tabWidth + gap, y, tabWidth, 20)
                .build());
        fullInfoX = detailX + detailWidth - padding - INFO_BUTTON_SIZE;
        fullInfoY = y + 2;
    }

    private void createFooterButtons() {
        int footerX = panelLeft + 16;
        int footerY = panelTop + panelHeight - 29;
        int usableWidth = Math.max(1, panelWidth - 32);
        int gap = 6;
        // Four equal buttons separated by three gaps fill the footer width.
        int buttonWidth = Math.max(1, (usableWidth - gap * 3) / 4);

        previousPageButton = addRenderableWidget(Button.builder(Component.literal("Anterior"),
                        button -> changePage(-1))
                .bounds(footerX, footerY, buttonWidth, 20)
                .build());
        nextPageButton = addRenderableWidget(Button.builder(Component.literal("Próxima"),
                        button -> changePage(1))
                .bounds(footerX + buttonWidth + gap, footerY, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Selecionar"),
                        button -> confirmSelection())
                .bounds(footerX + (buttonWidth + gap) * 2, footerY, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancelar"),
                        button -> returnToParent())
                .bounds(footerX + (buttonWidth + gap) * 3, footerY, buttonWidth, 20)
                .build());
    }

    private void selectRaceAtSlot(int slot) {
        // The slot is relative to the current page; a slot past the last race (a partial last
        // page) is ignored.
        int globalIndex = pageIndex * pageSize + slot;
        if (globalIndex < 0 || globalIndex >= PlayerRace.values().length) {
            return;
        }
        raceIndex = globalIndex;
    }

    private void changePage(int direction) {
        // The page is clamped, and moving past either end does nothing.
        int newPage = Math.max(0, Math.min(pageIndex + direction, totalPages() - 1));
        if (newPage == pageIndex) {
            return;
        }
        pageIndex = newPage;
        int pageStart = pageIndex * pageSize;
        int pageEnd = Math.min(pageStart + pageSize, PlayerRace.values().length);
        // If the highlighted race is not on the new page, the first race of that page is
        // highlighted, so the details always match a visible row; with 13 races and pageSize 10,
        // going from raceIndex 3 to the next page selects index 10.
        if (raceIndex < pageStart || raceIndex >= pageEnd) {
            raceIndex = pageStart;
        }
        updatePageButtons();
    }

    private void setDetailPage(int page) {
        detailPage = page == 1 ? 1 : 0;
        updateDetailTabs();
    }

    private void updatePageButtons() {
        if (previousPageButton != null) {
            // Previous and Next are disabled at the first and last page.
            previousPageButton.active = pageIndex > 0;
        }
        if (nextPageButton != null) {
            nextPageButton.active = pageIndex < totalPages() - 1;
        }
    }

    private void updateDetailTabs() {
        if (summaryTabButton != null) {
            // The tab that is showing is disabled, which marks it as the current one.
            summaryTabButton.active = detailPage != 0;
        }
        if (combatTabButton != null) {
            combatTabButton.active = detailPage != 1;
        }
    }

    private void confirmSelection() {
        parent.setSelectedRace(currentRace());
        returnToParent();
    }

    private void openFullRaceInformation() {
        if (minecraft != null) {
            // This screen is passed as the parent of the description screen.
            minecraft.setScreen(new RaceDescriptionScreen(this, currentRace()));
        }
    }

    private void returnToParent() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void onClose() {
        // Esc is enabled and goes through here, so it goes back to the profile screen without
        // saving a choice.
        returnToParent();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The info icon is tested first and then the list rows; both consume the click, and only
        // other clicks reach the widgets.
        if (isInside(mouseX, mouseY, fullInfoX, fullInfoY, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE)) {
            openFullRaceInformation();
            return true;
        }

        int slot = listSlotAt(mouseX, mouseY);
        if (slot >= 0) {
            selectRaceAtSlot(slot);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private PlayerRace currentRace() {
        PlayerRace[] races = PlayerRace.values();
        // The clamped value is written back, so an index that is out of range cannot reach the
        // array access.
        raceIndex = Math.max(0, Math.min(raceIndex, races.length - 1));
        return races[raceIndex];
    }

    private int totalPages() {
        // Ceiling division with a minimum of 1; 13 races at 10 per page gives 2 pages.
        return Math.max(1, (PlayerRace.values().length + pageSize - 1) / pageSize);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Sem escurecimento global.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawDim(graphics, width, height);
        RpgGuiTheme.drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        RpgGuiTheme.drawInset(graphics, listX, listTop, listWidth, listHeight);
        RpgGuiTheme.drawInset(graphics, detailX, detailTop, detailWidth, detailHeight);
        // Panels are drawn before the widgets and the hand-drawn list and text after them, so each
        // layer sits where intended.
        super.render(graphics, mouseX, mouseY, partialTick);

        drawHeader(graphics);
        drawListHeader(graphics);
        drawRaceOptions(graphics);
        drawFullInfoButton(graphics, mouseX, mouseY);
        drawDetailHeader(graphics);
        drawDetailBody(graphics);
        drawPageInformation(graphics);
    }

    private void drawRaceOptions(GuiGraphics graphics) {
        PlayerRace[] races = PlayerRace.values();
        int pageStart = pageIndex * pageSize;
        int buttonX = listX + 6;
        int buttonWidth = Math.max(1, listWidth - 12);
        int textWidth = Math.max(20, buttonWidth - 12);
        // The loop stops at the end of the race array, so a partial last page draws only the rows
        // it has.
        for (int slot = 0; slot < pageSize; slot++) {
            int globalIndex = pageStart + slot;
            if (globalIndex >= races.length) {
                return;
            }
            int y = listButtonTop + slot * (listButtonHeight + listButtonGap);
            boolean selected = globalIndex == raceIndex;

            // The selected row gets its own fill, border and text colour plus a "> " prefix; the
            // name is ellipsized to fit the row.
            int background = selected ? 0xFF5C4328 : 0x8032261A;
            int border = selected ? 0xFFB77A2B : 0xFF5A4026;
            String prefix = selected ? "> " : "";
            String text = prefix + RpgGuiTheme.ellipsize(font, races[globalIndex].displayName(), textWidth);

            // A full rectangle in the border colour is drawn first, then the fill inset by 1px,
            // which leaves a one-pixel frame.
            graphics.fill(buttonX, y, buttonX + buttonWidth, y + listButtonHeight, border);
            graphics.fill(buttonX + 1, y + 1, buttonX + buttonWidth - 1, y + listButtonHeight - 1, background);
            graphics.drawString(font, Component.literal(text),
                    buttonX + 6, y + 6, selected ? 0xFFFFD27A : 0xFFF3F0E7);
        }
    }

    private void drawFullInfoButton(GuiGraphics graphics, int mouseX, int mouseY) {
        RpgGuiTheme.drawInfoButton(graphics, font, fullInfoX, fullInfoY, INFO_BUTTON_SIZE,
                isInside(mouseX, mouseY, fullInfoX, fullInfoY, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE));
    }

    private int listSlotAt(double mouseX, double mouseY) {
        int buttonX = listX + 6;
        int buttonWidth = Math.max(1, listWidth - 12);
        for (int slot = 0; slot < pageSize; slot++) {
            int globalIndex = pageIndex * pageSize + slot;
            int y = listButtonTop + slot * (listButtonHeight + listButtonGap);
            // Uses the same row geometry as drawRaceOptions; empty slots on the last page don't
            // count, and -1 means no row was hit.
            if (globalIndex < PlayerRace.values().length
                    && isInside(mouseX, mouseY, buttonX, y, buttonWidth, listButtonHeight)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open ranges, so a pixel on a shared edge belongs to only one box.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void drawHeader(GuiGraphics graphics) {
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, title.getString(),
                width / 2, panelTop + 10, Math.max(1, panelWidth - 30), RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, "Escolha uma raça; os outros dados serão preservados",
                width / 2, panelTop + 29, Math.max(1, panelWidth - 24), RpgGuiTheme.MUTED_TEXT);
    }

    private void drawListHeader(GuiGraphics graphics) {
        RpgGuiTheme.drawSectionTitle(graphics, font, "Raças", listX + 7, listTop + 7,
                Math.max(1, listWidth - 14));
    }

    private void drawDetailHeader(GuiGraphics graphics) {
        PlayerRace race = currentRace();
        int x = detailX + 8;
        int width = Math.max(1, detailWidth - 16);
        RpgGuiTheme.drawSectionTitleWithTier(graphics, font, race.displayName(), race,
                x, detailTop + 8, width);
    }

    private void drawDetailBody(GuiGraphics graphics) {
        int x = detailX + 9;
        int y = detailBodyTop;
        int width = Math.max(1, detailWidth - 18);
        int bottom = Math.max(y, detailBodyBottom);

        // The scissor clips the body to the inner detail box, so long text or tall stat cards
        // can't spill over the footer.
        graphics.enableScissor(detailX + 1, detailBodyTop, detailX + detailWidth - 1,
                detailTop + detailHeight - 1);
        if (detailPage == 0) {
            drawSummaryPage(graphics, currentRace(), x, y, width, bottom);
        } else {
            drawCombatPage(graphics, currentRace(), x, y, width, bottom);
        }
        graphics.disableScissor();
    }

    private void drawSummaryPage(GuiGraphics graphics, PlayerRace race, int x, int y, int width, int bottom) {
        // Each section returns the y where the next one starts, so the three sections stack.
        y = drawCompactSection(graphics, "Descrição", String.join(" ", race.descriptionLines()),
                x, y, width, bottom, RpgGuiTheme.TEXT, 4);
        y = drawCompactSection(graphics, "Vantagens", joinBullets(race.advantagesLines()),
                x, y, width, bottom, RpgGuiTheme.POSITIVE, 4);
        drawCompactSection(graphics, "Desvantagens", joinBullets(race.disadvantagesLines()),
                x, y, width, bottom, RpgGuiTheme.NEGATIVE, 4);
    }

    private void drawCombatPage(GuiGraphics graphics, PlayerRace race, int x, int y, int width, int bottom) {
        String abilities = abilitySummary(race);
        y = drawCompactSection(graphics, "Habilidades", abilities, x, y, width, bottom, RpgGuiTheme.ACCENT, 6);
        // Stops when there is no room left for the stats title.
        if (y + 14 >= bottom) {
            return;
        }

        RpgGuiTheme.drawSectionTitle(graphics, font, "Atributos iniciais", x, y, width);
        y += 17;
        int availableHeight = Math.max(1, bottom - y);
        drawRaceStats(graphics, race, x, y, width, availableHeight);
    }

    private int drawCompactSection(GuiGraphics graphics, String title, String text,
                                   int x, int y, int width, int bottom, int color, int preferredLines) {
        // When even a title won't fit it returns bottom, so any later section on the page is
        // skipped too.
        if (y + 13 >= bottom) {
            return bottom;
        }
        RpgGuiTheme.drawSectionTitle(graphics, font, title, x, y, width);
        y += 16;

        // The line count is limited by both preferredLines and the 11px line height; with 50px
        // left below the title, at most 4 lines are drawn.
        int maximumLines = Math.max(0, Math.min(preferredLines, (bottom - y) / 11));
        y = RpgGuiTheme.drawWrapped(graphics, font,
                Component.literal(text == null || text.isBlank() ? "Nenhuma informação." : text),
                x, y, width, color, 11, maximumLines);
        return y + 5;
    }

    private void drawRaceStats(GuiGraphics graphics, PlayerRace race, int x, int y, int width, int height) {
        int gap = 4;
        int cardWidth = Math.max(1, (width - gap) / 2);
        // Three rows of two cards share the height, minus two gaps, with a minimum of 18; width
        // 416 and height 150 give 206x47 cards.
        int cardHeight = Math.max(18, (height - gap * 2) / 3);
        int rightX = x + cardWidth + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Força", race.strength(),
                x, y, cardWidth, cardHeight);
        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Destreza", race.dexterity(),
                rightX, y, cardWidth, cardHeight);
        y += cardHeight + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Saúde", race.health(),
                x, y, cardWidth, cardHeight);
        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Defesa", race.defense(),
                rightX, y, cardWidth, cardHeight);
        y += cardHeight + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Estamina", race.stamina(),
                x, y, cardWidth, cardHeight);
        RpgGuiTheme.drawStatDescriptionCard(graphics, font, "Inteligência", race.intelligence(),
                rightX, y, cardWidth, cardHeight);
    }

    private String abilitySummary(PlayerRace race) {
        List<String> lines = new ArrayList<>();
        if (race.hasPassiveAbility()) {
            lines.add("Passiva: " + race.passiveAbility());
        }
        if (race.hasActiveAbilityOne()) {
            lines.add("Ativa 1 [Z]: " + race.activeAbilityOne());
        }
        if (race.hasActiveAbilityTwo()) {
            lines.add("Ativa 2 [X]: " + race.activeAbilityTwo());
        }
        // The lines are joined into one string with double spaces because drawCompactSection wraps
        // a single text.
        return lines.isEmpty() ? "Sem habilidade especial disponível." : String.join("  ", lines);
    }

    private String joinBullets(String[] lines) {
        if (lines == null || lines.length == 0) {
            return "Nenhuma informação.";
        }
        // {"A", "B"} becomes "- A  - B".
        return "- " + String.join("  - ", lines);
    }

    private void drawPageInformation(GuiGraphics graphics) {
        // Pages are shown to the player counting from 1.
        String text = "Página " + (pageIndex + 1) + " de " + totalPages();
        RpgGuiTheme.drawCenteredEllipsized(graphics, font, text,
                width / 2, panelTop + panelHeight - 42, Math.max(1, panelWidth - 24), RpgGuiTheme.MUTED_TEXT);
    }
}
