/*
 * Client screen that lets the player choose a race for one of two hybrid lineage slots. It lists
 * every race except HIBRIDO in pages and shows details of the highlighted race. init sizes the
 * layout to the current window, derives how many entries fit on a page, moves to the page holding
 * the selected race, then builds the widgets and sets which are enabled. List entries and the info
 * icon are painted rectangles, not widgets, so mouseClicked hit-tests them by hand. Both the click
 * handlers and the render methods read raceIndex, pageIndex, pageSize and detailPage. "Selecionar"
 * passes the race to the parent's setSelectedLineage and returns to the parent; "Cancelar", Esc
 * and onClose return without changing it.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Abilitys.Race.RaceDescriptionScreen;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class LineageSelectionScreen extends Screen {
    private static final int MAX_PANEL_WIDTH = 650;
    private static final int MAX_PANEL_HEIGHT = 410;
    /**
     * Caps the number of entries per page even when the window is tall enough for more.
     */
    private static final int MAX_PAGE_SIZE = 10;
    private static final int INFO_BUTTON_SIZE = 16;
    private static final ResourceLocation INFO_BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/info_button.png");

    /**
     * Keeps the PlayerRace.values() order with HIBRIDO removed, so a lineage slot can never hold
     * the hybrid race itself; raceIndex and the page math index into this array, not into
     * values().
     */
    private static final PlayerRace[] LINEAGE_OPTIONS =
            Arrays.stream(PlayerRace.values())
                    .filter(race -> race != PlayerRace.HIBRIDO)
                    .toArray(PlayerRace[]::new);

    private final PlayerProfileScreen parent;
    /**
     * Always 1 or 2; it picks the hotkey label on the ability tab and the slot passed to the
     * parent.
     */
    private final int lineageSlot;
    /**
     * Index into LINEAGE_OPTIONS of the highlighted race, which is the one confirmed on
     * "Selecionar".
     */
    private int raceIndex;
    private int pageIndex;
    /**
     * Starts at 1 so that totalPages() and the page divisions never divide by zero before
     * calculateLayout has run.
     */
    private int pageSize = 1;
    /**
     * 0 shows the summary tab and 1 the ability tab.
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
    private Button abilityTabButton;

    private int fullInfoX;
    private int fullInfoY;

    public LineageSelectionScreen(
            PlayerProfileScreen parent,
            int lineageSlot,
            PlayerRace selectedRace
    ) {
        super(Component.literal("Selecionar Linhagem " + lineageSlot));

        this.parent = parent;
        // Any value other than 2, including 0 or 3, is treated as slot 1.
        this.lineageSlot = lineageSlot == 2 ? 2 : 1;

        // A missing or hybrid preselection falls back to HUMANO; if HUMANO were not in the list,
        // indexOf would return 0.
        PlayerRace initialRace =
                selectedRace == null || selectedRace == PlayerRace.HIBRIDO
                        ? PlayerRace.HUMANO
                        : selectedRace;

        this.raceIndex = indexOf(initialRace);
    }

    @Override
    protected void init() {
        // Layout must run first because it sets pageSize, which normalizePageForSelection divides
        // by. init also runs again on resize, so the page is re-derived for the new page size.
        calculateLayout();
        normalizePageForSelection();

        createDetailButtons();
        createFooterButtons();

        // Runs after the buttons exist; both update methods skip buttons that are still null.
        updatePageButtons();
        updateDetailTabs();
    }

    private void calculateLayout() {
        // The panel fills the window minus an 8 px margin on each side, up to 650 by 410 and never
        // below 1 px.
        panelWidth = Math.min(
                MAX_PANEL_WIDTH,
                Math.max(1, width - 16)
        );

        panelHeight = Math.min(
                MAX_PANEL_HEIGHT,
                Math.max(1, height - 16)
        );

        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        // 48 px at the top hold the title and subtitle; 51 px at the bottom hold the page text and
        // the footer buttons.
        int contentTop = panelTop + 48;
        int contentBottom = panelTop + panelHeight - 51;
        int contentWidth = Math.max(1, panelWidth - 32);

        listX = panelLeft + 16;
        listTop = contentTop;
        listHeight = Math.max(1, contentBottom - contentTop);

        // At full width: contentWidth 618, preferred 182, maximum 473, so listWidth = min(170,
        // 182, 473) = 170, detailX = panelLeft + 200 and detailWidth = 650 - 16 - 200 = 434.
        int preferredListWidth = Math.max(
                1,
                panelWidth * 28 / 100
        );

        // Keeps about 145 px of the content width for the detail column on narrow windows.
        int maximumListWidth = Math.max(
                1,
                contentWidth - 145
        );

        listWidth = Math.min(
                170,
                Math.min(
                        preferredListWidth,
                        maximumListWidth
                )
        );

        listWidth = Math.max(1, listWidth);

        int detailGap = 14;

        detailX = listX + listWidth + detailGap;
        detailTop = contentTop;
        detailWidth = Math.max(
                1,
                panelLeft + panelWidth - 16 - detailX
        );

        detailHeight = listHeight;

        listButtonTop = listTop + 30;
        listButtonHeight = 22;
        listButtonGap = 5;

        int listAvailable =
                Math.max(
                        1,
                        listTop + listHeight - listButtonTop - 6
                );

        // Adding one gap to the space covers the last entry having no gap after it. At full
        // height: listHeight 311, listAvailable 311 - 30 - 6 = 275, and (275 + 5) / 27 = 10, which
        // MAX_PAGE_SIZE leaves at 10.
        pageSize = Math.max(
                1,
                Math.min(
                        MAX_PAGE_SIZE,
                        (listAvailable + listButtonGap)
                                / (listButtonHeight + listButtonGap)
                )
        );

        // The body starts below the race title and the tab row, which begins at detailTop + 34 and
        // is 20 px tall.
        detailBodyTop = detailTop + 67;
        detailBodyBottom = detailTop + detailHeight - 7;
    }

    private void normalizePageForSelection() {
        // Clamps the selection into range, then derives its page; for example, raceIndex 7 with
        // pageSize 5 gives page 1.
        raceIndex = Math.max(
                0,
                Math.min(raceIndex, LINEAGE_OPTIONS.length - 1)
        );

        pageIndex = raceIndex / Math.max(1, pageSize);
    }

    private void createDetailButtons() {
        int padding = 8;
        int gap = 5;
        // The width left after padding, the 16 px info icon and two gaps is shared by the two
        // tabs.
        int available = Math.max(
                1,
                detailWidth - padding * 2 - 16 - gap * 2
        );

        int tabWidth = Math.max(1, available / 2);
        int y = detailTop + 34;

        summaryTabButton = addRenderableWidget(
                Button.builder(
                                Component.literal("Resumo"),
                                button -> setDetailPage(0)
                        )
                        .bounds(
                                detailX + padding,
                                y,
                                tabWidth,
                                20
                        )
                        .build()
        );

        abilityTabButton = addRenderableWidget(
                Button.builder(
                                Component.literal("Habilidade"),
                                button -> setDetailPage(1)
                        )
                        .bounds(
                                detailX + padding + tabWidth + gap,
                                y,
                                tabWidth,
                                20
                        )
                        .build()
        );

        // Right-aligns the 16 px info icon in the tab row, 2 px down so it sits centred in the 20
        // px tab height.
        fullInfoX = detailX + detailWidth - padding - 16;
        fullInfoY = y + 2;
    }

    /**
     * Four equal buttons with three gaps fill the usable width; for example, 618 px gives (618 -
     * 18) / 4 = 150 px each.
     */
    private void createFooterButtons() {
        int footerX = panelLeft + 16;
        int footerY = panelTop + panelHeight - 29;
        int usableWidth = Math.max(1, panelWidth - 32);

        int gap = 6;
        int buttonWidth = Math.max(
                1,
                (usableWidth - gap * 3) / 4
        );

        previousPageButton = addRenderableWidget(
                Button.builder(
                                Component.literal("Anterior"),
                                button -> changePage(-1)
                        )
                        .bounds(
                                footerX,
                                footerY,
                                buttonWidth,
                                20
                        )
                        .build()
        );

        nextPageButton = addRenderableWidget(
                Button.builder(
                                Component.literal("Próxima"),
                                button -> changePage(1)
                        )
                        .bounds(
                                footerX + buttonWidth + gap,
                                footerY,
                                buttonWidth,
                                20
                        )
                        .build()
        );

        addRenderableWidget(
                Button.builder(
                                Component.literal("Selecionar"),
                                button -> confirmSelection()
                        )
                        .bounds(
                                footerX + (buttonWidth + gap) * 2,
                                footerY,
                                buttonWidth,
                                20
                        )
                        .build()
        );

        addRenderableWidget(
                Button.builder(
                                Component.literal("Cancelar"),
                                button -> returnToParent()
                        )
                        .bounds(
                                footerX + (buttonWidth + gap) * 3,
                                footerY,
                                buttonWidth,
                                20
                        )
                        .build()
        );
    }

    /**
     * slot is a position within the current page; clicks past the end of a short last page are
     * ignored.
     */
    private void selectRaceAtSlot(int slot) {
        int globalIndex = pageIndex * pageSize + slot;

        if (
                globalIndex < 0
                        || globalIndex >= LINEAGE_OPTIONS.length
        ) {
            return;
        }

        raceIndex = globalIndex;
    }

    /**
     * Clamped to the valid pages, so nothing happens at either end. When the highlighted race is
     * not on the new page, the selection jumps to that page's first entry, so the highlight is
     * always visible. For example, with 13 options and pageSize 10, page 1 covers indexes 10 to
     * 12.
     */
    private void changePage(int direction) {
        int newPage = Math.max(
                0,
                Math.min(
                        pageIndex + direction,
                        totalPages() - 1
                )
        );

        if (newPage == pageIndex) return;

        pageIndex = newPage;

        int pageStart = pageIndex * pageSize;
        int pageEnd = Math.min(
                pageStart + pageSize,
                LINEAGE_OPTIONS.length
        );

        if (raceIndex < pageStart || raceIndex >= pageEnd) {
            raceIndex = pageStart;
        }

        updatePageButtons();
    }

    private void setDetailPage(int page) {
        // Any value other than 1 falls back to the summary tab.
        detailPage = page == 1 ? 1 : 0;
        updateDetailTabs();
    }

    private void updatePageButtons() {
        if (previousPageButton != null) {
            previousPageButton.active = pageIndex > 0;
        }

        if (nextPageButton != null) {
            nextPageButton.active =
                    pageIndex < totalPages() - 1;
        }
    }

    private void updateDetailTabs() {
        // The tab for the page already shown is disabled; that is the only marker of the active
        // tab.
        if (summaryTabButton != null) {
            summaryTabButton.active = detailPage != 0;
        }

        if (abilityTabButton != null) {
            abilityTabButton.active = detailPage != 1;
        }
    }

    private void confirmSelection() {
        // The parent gets the slot and race before control goes back to it.
        parent.setSelectedLineage(
                lineageSlot,
                currentRace()
        );

        returnToParent();
    }

    private void openFullRaceInformation() {
        if (minecraft != null) {
            // Passes this screen and the highlighted race to RaceDescriptionScreen.
            minecraft.setScreen(
                    new RaceDescriptionScreen(
                            this,
                            currentRace()
                    )
            );
        }
    }

    private void returnToParent() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    @Override
    public void onClose() {
        // Returns to the profile screen rather than closing every screen; Esc reaches this because
        // shouldCloseOnEsc is true.
        returnToParent();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public boolean mouseClicked(
            double mouseX,
            double mouseY,
            int button
    ) {
        // The info icon is tested first, then the list entries, and only then the regular widgets.
        // The mouse button is not checked, so any button triggers these actions.
        if (
                isInside(
                        mouseX,
                        mouseY,
                        fullInfoX,
                        fullInfoY,
                        INFO_BUTTON_SIZE,
                        INFO_BUTTON_SIZE
                )
        ) {
            openFullRaceInformation();

            return true;
        }

        int slot = listSlotAt(
                mouseX,
                mouseY
        );

        if (slot >= 0) {
            selectRaceAtSlot(slot);

            return true;
        }

        return super.mouseClicked(
                mouseX,
                mouseY,
                button
        );
    }

    private PlayerRace currentRace() {
        // Re-clamps the field in place as a guard before indexing the array.
        raceIndex = Math.max(
                0,
                Math.min(
                        raceIndex,
                        LINEAGE_OPTIONS.length - 1
                )
        );

        return LINEAGE_OPTIONS[raceIndex];
    }

    private int indexOf(PlayerRace race) {
        for (
                int i = 0;
                i < LINEAGE_OPTIONS.length;
                i++
        ) {
            if (LINEAGE_OPTIONS[i] == race) {
                return i;
            }
        }

        // A race that is not in the list falls back to the first option.
        return 0;
    }

    private int totalPages() {
        // Ceiling division with a minimum of 1: 13 options and pageSize 10 give (13 + 9) / 10 = 2
        // pages.
        return Math.max(
                1,
                (
                        LINEAGE_OPTIONS.length
                                + pageSize
                                - 1
                ) / pageSize
        );
    }

    // The themed background is painted in render() instead.
    @Override
    public void renderBackground(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
    }

    @Override
    public void render(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        // Order matters here: the dim, the panel and the insets go first, super.render draws the
        // widgets over them, and the list entries and text are drawn last, on top.
        RpgGuiTheme.drawDim(
                graphics,
                width,
                height
        );
        RpgGuiTheme.drawPanel(
                graphics,
                panelLeft,
                panelTop,
                panelWidth,
                panelHeight
        );
        RpgGuiTheme.drawInset(
                graphics,
                listX,
                listTop,
                listWidth,
                listHeight
        );
        RpgGuiTheme.drawInset(
                graphics,
                detailX,
                detailTop,
                detailWidth,
                detailHeight
        );

        super.render(
                graphics,
                mouseX,
                mouseY,
                partialTick
        );

        drawHeader(graphics);
        drawListHeader(graphics);
        drawLineageOptions(graphics);
        drawFullInfoButton(
                graphics,
                mouseX,
                mouseY
        );

        drawDetailHeader(graphics);
        drawDetailBody(graphics);

        drawPageInformation(graphics);
    }

    private void drawLineageOptions(GuiGraphics graphics) {
        // The loop returns at the first index past the end, so the last page can be shorter than
        // pageSize.
        int pageStart = pageIndex * pageSize;
        int buttonX = listX + 6;
        int buttonWidth = Math.max(
                1,
                listWidth - 12
        );

        int textWidth = Math.max(
                20,
                buttonWidth - 12
        );

        for (
                int slot = 0;
                slot < pageSize;
                slot++
        ) {
            int globalIndex = pageStart + slot;

            if (
                    globalIndex
                            >= LINEAGE_OPTIONS.length
            ) {
                return;
            }

            // This is the same y formula as in listSlotAt; the two must stay in step, or clicks
            // would hit a different entry than the one drawn.
            int y = listButtonTop
                    + slot
                    * (
                    listButtonHeight
                            + listButtonGap
            );

            boolean selected = globalIndex == raceIndex;

            // The selected entry gets its own fill, the accent border, title-coloured text and a
            // "> " prefix.
            int background =
                    selected
                            ? 0xFF5C4328
                            : 0x8032261A;

            int border =
                    selected
                            ? RpgGuiTheme.ACCENT
                            : 0xFF5A4026;

            String prefix = selected ? "> " : "";
            // The name is cut to textWidth, which is never below 20 px even in a very narrow list.
            String text = prefix + RpgGuiTheme.ellipsize(font,
                    LINEAGE_OPTIONS[globalIndex].displayName(),
                    textWidth
            );

            // The border is the full rectangle filled first, with the inner fill drawn 1 px inside
            // it.
            graphics.fill(
                    buttonX,
                    y,
                    buttonX + buttonWidth,
                    y + listButtonHeight,
                    border
            );

            graphics.fill(
                    buttonX + 1,
                    y + 1,
                    buttonX + buttonWidth - 1,
                    y + listButtonHeight - 1,
                    background
            );

            graphics.drawString(
                    font,
                    Component.literal(text),
                    buttonX + 6,
                    y + 6,
                    selected
                            ? RpgGuiTheme.TITLE
                            : RpgGuiTheme.TEXT
            );
        }
    }

    private void drawFullInfoButton(
            GuiGraphics graphics,
            int mouseX,
            int mouseY
    ) {
        // The hover flag uses the same bounds that mouseClicked tests.
        RpgGuiTheme.drawInfoButton(
                graphics,
                font,
                fullInfoX,
                fullInfoY,
                INFO_BUTTON_SIZE,
                isInside(
                        mouseX,
                        mouseY,
                        fullInfoX,
                        fullInfoY,
                        INFO_BUTTON_SIZE,
                        INFO_BUTTON_SIZE
                )
        );
    }

    /**
     * Returns the slot within the current page under the mouse, or -1. Slots past the end of the
     * list never match.
     */
    private int listSlotAt(
            double mouseX,
            double mouseY
    ) {
        int buttonX = listX + 6;
        int buttonWidth = Math.max(
                1,
                listWidth - 12
        );

        for (
                int slot = 0;
                slot < pageSize;
                slot++
        ) {
            int globalIndex =
                    pageIndex * pageSize + slot;

            int y = listButtonTop
                    + slot
                    * (
                    listButtonHeight
                            + listButtonGap
            );

            if (
                    globalIndex < LINEAGE_OPTIONS.length
                            && isInside(
                            mouseX,
                            mouseY,
                            buttonX,
                            y,
                            buttonWidth,
                            listButtonHeight
                    )
            ) {
                return slot;
            }
        }

        return -1;
    }

    private boolean isInside(
            double mouseX,
            double mouseY,
            int x,
            int y,
            int width,
            int height
    ) {
        // The right and bottom edges are exclusive, so rectangles that touch do not both claim a
        // pixel.
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }

    private void drawHeader(GuiGraphics graphics) {
        RpgGuiTheme.drawCenteredEllipsized(graphics,
                font,
                title.getString(),
                width / 2,
                panelTop + 10,
                Math.max(1, panelWidth - 30),
                RpgGuiTheme.TITLE
        );

        RpgGuiTheme.drawCenteredEllipsized(graphics,
                font,
                "Escolha a linhagem "
                        + lineageSlot
                        + " do personagem híbrido",
                width / 2,
                panelTop + 29,
                Math.max(1, panelWidth - 24),
                RpgGuiTheme.MUTED_TEXT
        );
    }

    private void drawListHeader(GuiGraphics graphics) {
        RpgGuiTheme.drawSectionTitle(graphics,
                font,
                "Linhagens",
                listX + 7,
                listTop + 7,
                Math.max(1, listWidth - 14)
        );
    }

    private void drawDetailHeader(GuiGraphics graphics) {
        PlayerRace race = currentRace();

        int x = detailX + 8;
        int width = Math.max(
                1,
                detailWidth - 16
        );

        RpgGuiTheme.drawSectionTitleWithTier(graphics,
                font,
                race.displayName(),
                race,
                x,
                detailTop + 8,
                width
        );
    }

    private void drawDetailBody(GuiGraphics graphics) {
        int x = detailX + 9;
        int y = detailBodyTop;
        int width = Math.max(
                1,
                detailWidth - 18
        );

        // Keeps bottom at or below y when the panel is so short that the body has no height.
        int bottom = Math.max(
                y,
                detailBodyBottom
        );

        // Clips the body to the detail inset below the tab row, so overflowing text and stat cards
        // are cut off. The clip must be disabled at the end of the method.
        graphics.enableScissor(
                detailX + 1,
                detailBodyTop,
                detailX + detailWidth - 1,
                detailTop + detailHeight - 1
        );

        if (detailPage == 0) {
            drawSummaryPage(
                    graphics,
                    currentRace(),
                    x,
                    y,
                    width,
                    bottom
            );
        } else {
            drawAbilityPage(
                    graphics,
                    currentRace(),
                    x,
                    y,
                    width,
                    bottom
            );
        }

        graphics.disableScissor();
    }

    private void drawSummaryPage(
            GuiGraphics graphics,
            PlayerRace race,
            int x,
            int y,
            int width,
            int bottom
    ) {
        // Each section returns the y where the next one starts. The description lines are joined
        // with spaces into one paragraph and re-wrapped to the width.
        y = drawCompactSection(
                graphics,
                "Descrição",
                String.join(
                        " ",
                        race.descriptionLines()
                ),
                x,
                y,
                width,
                bottom,
                RpgGuiTheme.TEXT,
                4
        );

        y = drawCompactSection(
                graphics,
                "Vantagens",
                joinBullets(
                        race.advantagesLines()
                ),
                x,
                y,
                width,
                bottom,
                RpgGuiTheme.POSITIVE,
                4
        );

        drawCompactSection(
                graphics,
                "Desvantagens",
                joinBullets(
                        race.disadvantagesLines()
                ),
                x,
                y,
                width,
                bottom,
                RpgGuiTheme.NEGATIVE,
                4
        );
    }

    private void drawAbilityPage(
            GuiGraphics graphics,
            PlayerRace race,
            int x,
            int y,
            int width,
            int bottom
    ) {
        // Only the hotkey label differs between slots: Z for slot 1, X for slot 2.
        String key =
                lineageSlot == 1
                        ? "[Z]"
                        : "[X]";

        String ability =
                lineageAbility(race);

        y = drawCompactSection(
                graphics,
                "Habilidade "
                        + key,
                ability,
                x,
                y,
                width,
                bottom,
                RpgGuiTheme.ACCENT,
                6
        );

        // The stats title needs at least 14 px; when there is less, the stats are skipped
        // entirely.
        if (y + 14 >= bottom) {
            return;
        }

        RpgGuiTheme.drawSectionTitle(graphics,
                font,
                "Atributos da linhagem",
                x,
                y,
                width
        );

        y += 17;

        int availableHeight = Math.max(
                1,
                bottom - y
        );

        drawRaceStats(
                graphics,
                race,
                x,
                y,
                width,
                availableHeight
        );
    }

    /**
     * Draws a title and up to preferredLines wrapped lines of text, and returns the y for the next
     * section.
     */
    private int drawCompactSection(
            GuiGraphics graphics,
            String title,
            String text,
            int x,
            int y,
            int width,
            int bottom,
            int color,
            int preferredLines
    ) {
        // With under 13 px left, the method draws nothing and returns bottom, so every section
        // after it also skips.
        if (y + 13 >= bottom) {
            return bottom;
        }

        RpgGuiTheme.drawSectionTitle(graphics,
                font,
                title,
                x,
                y,
                width
        );

        y += 16;

        // Lines are 11 px each, capped by what fits; for example, 40 px left after the title
        // allows min(4, 3) = 3 lines.
        int maximumLines =
                Math.max(
                        0,
                        Math.min(
                                preferredLines,
                                (bottom - y) / 11
                        )
                );

        // A null or blank text shows a placeholder instead of an empty block.
        y = RpgGuiTheme.drawWrapped(graphics,
                font,
                Component.literal(
                        text == null
                                || text.isBlank()
                                ? "Nenhuma informação."
                                : text
                ),
                x,
                y,
                width,
                color,
                11,
                maximumLines
        );

        return y + 5;
    }

    private void drawRaceStats(
            GuiGraphics graphics,
            PlayerRace race,
            int x,
            int y,
            int width,
            int height
    ) {
        int gap = 4;
        // A 2-by-3 grid of cards. The height is split into three rows, but each card is at least
        // 18 px even if that overflows; the body clip then cuts it. For example, 100 px gives (100
        // - 8) / 3 = 30 px cards.
        int cardWidth =
                Math.max(
                        1,
                        (width - gap) / 2
                );

        int cardHeight =
                Math.max(
                        18,
                        (height - gap * 2) / 3
                );

        int rightX = x + cardWidth + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Força",
                race.strength(),
                x,
                y,
                cardWidth,
                cardHeight
        );

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Destreza",
                race.dexterity(),
                rightX,
                y,
                cardWidth,
                cardHeight
        );

        y += cardHeight + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Saúde",
                race.health(),
                x,
                y,
                cardWidth,
                cardHeight
        );

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Defesa",
                race.defense(),
                rightX,
                y,
                cardWidth,
                cardHeight
        );

        y += cardHeight + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Estamina",
                race.stamina(),
                x,
                y,
                cardWidth,
                cardHeight
        );

        RpgGuiTheme.drawStatDescriptionCard(graphics,
                font,
                "Inteligência",
                race.intelligence(),
                rightX,
                y,
                cardWidth,
                cardHeight
        );
    }

    private String lineageAbility(
            PlayerRace race
    ) {
        // The first active ability is preferred, then the passive one, and otherwise a fixed
        // message.
        if (race.hasActiveAbilityOne()) {
            return race.activeAbilityOne();
        }

        if (race.hasPassiveAbility()) {
            return race.passiveAbility();
        }

        return "Sem habilidade ativa disponível nessa linhagem.";
    }

    private String joinBullets(String[] lines) {
        if (
                lines == null
                        || lines.length == 0
        ) {
            return "Nenhuma informação.";
        }

        // Produces "- a  - b" on one line; a null or empty array gives the placeholder.
        return "- "
                + String.join(
                "  - ",
                lines
        );
    }

    private void drawPageInformation(GuiGraphics graphics) {
        // The page is shown 1-based.
        String text =
                "Página "
                        + (pageIndex + 1)
                        + " de "
                        + totalPages();
        RpgGuiTheme.drawCenteredEllipsized(graphics,
                font,
                text,
                width / 2,
                panelTop + panelHeight - 42,
                Math.max(1, panelWidth - 24),
                RpgGuiTheme.MUTED_TEXT
        );
    }
}
