/*
 * Lists the player classes in pages, shows the highlighted class's description and starting stats,
 * and writes the confirmed choice back to the parent profile screen. init must run calculateLayout
 * before normalizeSelection, because the page that holds the current selection depends on
 * pageSize, which the layout derives from the list height. selectedIndex and pageIndex are shared
 * by drawing, hit testing and paging: clicking a list slot changes the selection, and turning the
 * page moves the selection onto the new page. Confirming "Mago" first opens a school selection
 * screen, and that screen's callback applies the class and both schools to the parent.
 */
package com.TalteVio.themod.Abilitys.Class;

import com.TalteVio.themod.Profile.PlayerProfileScreen;
import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClassSelectionScreen extends Screen {
    /**
     * One Option per PlayerClassType constant, in enum order, so an array index doubles as the
     * selection index; names are later compared with the incoming class string and with "Mago".
     */
    private static final Option[] CLASSES = Arrays.stream(PlayerClassType.values())
            .map(type -> new Option(type.displayName(), type.description()))
            .toArray(Option[]::new);

    private final PlayerProfileScreen parent;
    /**
     * Index into CLASSES of the highlighted class; it starts at indexOf's result and
     * normalizeSelection clamps it again on every init.
     */
    private int selectedIndex;
    private int pageIndex;
    /**
     * Starts at 1 so totalPages and page arithmetic never divide by zero before calculateLayout
     * replaces it.
     */
    private int pageSize = 1;

    /**
     * Layout rectangles written by calculateLayout and read by rendering and hit testing; they are
     * meaningful only after init has run.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int listX;
    private int listTop;
    private int listWidth;
    private int listHeight;
    private int detailX;
    private int detailTop;
    private int detailWidth;
    private int detailHeight;
    private int buttonTop;
    private int buttonHeight;
    private int buttonGap;

    private Button previousButton;
    private Button nextButton;

    public ClassSelectionScreen(PlayerProfileScreen parent, String selectedClass) {
        super(Component.literal("Selecionar Classe"));
        this.parent = parent;
        // A null or unknown class name falls back to index 0, the first class.
        this.selectedIndex = indexOf(selectedClass);
    }

    @Override
    protected void init() {
        // Order matters: layout sets pageSize, normalizeSelection needs it to pick the page, and
        // updatePageButtons needs the buttons that createFooterButtons makes.
        calculateLayout();
        normalizeSelection();
        createFooterButtons();
        updatePageButtons();
    }

    private void calculateLayout() {
        // The panel is capped at 650x410 and otherwise shrinks to the screen minus the theme
        // margin, never below 1 pixel.
        panelWidth = Math.min(650, Math.max(1, width - RpgGuiTheme.CONTENT_MARGIN));
        panelHeight = Math.min(410, Math.max(1, height - RpgGuiTheme.CONTENT_MARGIN));
        panelLeft = (width - panelWidth) / 2;
        panelTop = (height - panelHeight) / 2;

        // Reserves 48 px at the top for the title and subtitle, and 51 px at the bottom for the
        // page text and footer buttons.
        int contentTop = panelTop + 48;
        int contentBottom = panelTop + panelHeight - 51;
        int contentWidth = Math.max(1, panelWidth - 32);

        listX = panelLeft + 16;
        listTop = contentTop;
        listHeight = Math.max(1, contentBottom - contentTop);
        // The list takes 44% of the content width, clamped to 120..170; for example a content
        // width of 618 gives 271, which is capped to 170.
        listWidth = Math.max(120, Math.min(170, contentWidth * 44 / 100));

        detailX = listX + listWidth + 14;
        detailTop = contentTop;
        detailWidth = Math.max(1, panelLeft + panelWidth - 16 - detailX);
        detailHeight = listHeight;

        // Slots begin 30 px below the list top, leaving room for the "Classes" section title drawn
        // at listTop + 7.
        buttonTop = listTop + 30;
        buttonHeight = 22;
        buttonGap = 5;
        int available = Math.max(1, listTop + listHeight - buttonTop - 6);
        // Counts how many 22 px slots with 5 px gaps fit; adding one gap to the available height
        // lets the last slot go without a trailing gap. For a 410 px panel, listHeight is 311,
        // available is 311 - 30 - 6 = 275, and (275 + 5) / 27 = 10, which is also the cap.
        pageSize = Math.max(1, Math.min(10, (available + buttonGap) / (buttonHeight + buttonGap)));
    }

    private void createFooterButtons() {
        int footerX = panelLeft + 16;
        int footerY = panelTop + panelHeight - 29;
        int usableWidth = Math.max(1, panelWidth - 32);
        int gap = 6;
        // Four equal buttons with three 6 px gaps; a usable width of 618 gives (618 - 18) / 4 =
        // 150 px each.
        int buttonWidth = Math.max(1, (usableWidth - gap * 3) / 4);

        previousButton = addRenderableWidget(Button.builder(Component.literal("Anterior"), button -> changePage(-1))
                .bounds(footerX, footerY, buttonWidth, 20)
                .build());
        nextButton = addRenderableWidget(Button.builder(Component.literal("Próxima"), button -> changePage(1))
                .bounds(footerX + buttonWidth + gap, footerY, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Selecionar"), button -> confirm())
                .bounds(footerX + (buttonWidth + gap) * 2, footerY, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancelar"), button -> returnToParent())
                .bounds(footerX + (buttonWidth + gap) * 3, footerY, buttonWidth, 20)
                .build());
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The panel draws its own dim layer.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Frames are drawn before super.render so the widgets sit on top of them, and the text
        // afterwards so it sits on top of everything.
        RpgGuiTheme.drawDim(graphics, width, height);
        RpgGuiTheme.drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        RpgGuiTheme.drawInset(graphics, listX, listTop, listWidth, listHeight);
        RpgGuiTheme.drawInset(graphics, detailX, detailTop, detailWidth, detailHeight);

        super.render(graphics, mouseX, mouseY, partialTick);

        drawHeader(graphics);
        drawOptions(graphics);
        drawDetails(graphics);
        drawPageInfo(graphics);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // List slots are tested before the widgets, so a click on a class only changes the
        // selection and is consumed.
        int slot = slotAt(mouseX, mouseY);
        if (slot >= 0) {
            // Converts the page-relative slot into an index into CLASSES.
            selectedIndex = (pageIndex * pageSize) + slot;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void drawHeader(GuiGraphics graphics) {
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font, "Selecionar Classe",
                width / 2, panelTop + 10, Math.max(1, panelWidth - 30), RpgGuiTheme.TITLE);
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Veja os detalhes antes de escolher.", width / 2, panelTop + 29,
                Math.max(1, panelWidth - 24), RpgGuiTheme.MUTED_TEXT);
        RpgGuiTheme.drawSectionTitle(graphics, this.font, "Classes", listX + 7, listTop + 7,
                Math.max(1, listWidth - 14));
    }

    private void drawOptions(GuiGraphics graphics) {
        int pageStart = pageIndex * pageSize;
        int x = listX + 6;
        // The local width shadows the screen's width field; it is the list width minus 6 px of
        // padding on each side.
        int width = Math.max(1, listWidth - 12);

        for (int slot = 0; slot < pageSize; slot++) {
            int index = pageStart + slot;
            // The last page may be only partly filled.
            if (index >= CLASSES.length) {
                break;
            }

            int y = buttonTop + slot * (buttonHeight + buttonGap);
            boolean selected = index == selectedIndex;
            // ARGB colours: the highlighted entry gets a gold border and text on a darker fill.
            int border = selected ? 0xFFFFD27A : 0xFF5A4026;
            int background = selected ? 0xFF5A3418 : 0x8032261A;
            String prefix = selected ? "> " : "";

            graphics.fill(x, y, x + width, y + buttonHeight, border);
            graphics.fill(x + 1, y + 1, x + width - 1, y + buttonHeight - 1, background);
            graphics.drawString(this.font, Component.literal(prefix
                            + RpgGuiTheme.ellipsize(this.font, CLASSES[index].name(), width - 12)),
                    x + 6, y + 6, selected ? 0xFFFFD27A : 0xFFF3F0E7);
        }
    }

    private void drawDetails(GuiGraphics graphics) {
        // Clamped so the details panel never indexes outside CLASSES.
        Option option = CLASSES[Math.max(0, Math.min(selectedIndex, CLASSES.length - 1))];
        // Starting stats are looked up by the class's display name.
        PlayerProfileData.ClassStats stats = PlayerProfileData.statsForClass(option.name());
        int x = detailX + 9;
        int y = detailTop + 8;
        int width = Math.max(1, detailWidth - 18);

        RpgGuiTheme.drawSectionTitle(graphics, this.font, option.name(), x, y, width);
        y += 18;
        // The next section starts 7 px below the y value that drawWrapped returns.
        y = RpgGuiTheme.drawWrapped(graphics, this.font, Component.literal(option.description()),
                x, y, width, RpgGuiTheme.TEXT, 11, 4) + 7;

        RpgGuiTheme.drawSectionTitle(graphics, this.font, "Atributos iniciais", x, y, width);
        y += 17;
        int gap = 4;
        // Two cards per row; the five stats fill two full rows and a lone left card on the third.
        int cardWidth = Math.max(1, (width - gap) / 2);
        int cardHeight = 36;
        int rightX = x + cardWidth + gap;

        RpgGuiTheme.drawStatDescriptionCard(graphics, this.font, "Força", stats.strength(),
                x, y, cardWidth, cardHeight);
        RpgGuiTheme.drawStatDescriptionCard(graphics, this.font, "Destreza", stats.dexterity(),
                rightX, y, cardWidth, cardHeight);
        y += cardHeight + gap;
        RpgGuiTheme.drawStatDescriptionCard(graphics, this.font, "Defesa", stats.defense(),
                x, y, cardWidth, cardHeight);
        RpgGuiTheme.drawStatDescriptionCard(graphics, this.font, "Estamina", stats.stamina(),
                rightX, y, cardWidth, cardHeight);
        y += cardHeight + gap;
        RpgGuiTheme.drawStatDescriptionCard(graphics, this.font, "Inteligência", stats.intelligence(),
                x, y, cardWidth, cardHeight);
    }

    private void drawPageInfo(GuiGraphics graphics) {
        RpgGuiTheme.drawCenteredEllipsized(graphics, this.font,
                "Página " + (pageIndex + 1) + " de " + totalPages(), width / 2,
                panelTop + panelHeight - 42, Math.max(1, panelWidth - 24), RpgGuiTheme.MUTED_TEXT);
    }

    /**
     * Mirrors drawOptions' slot geometry and returns the matching slot on the current page, or -1;
     * slots beyond the end of CLASSES never match.
     */
    private int slotAt(double mouseX, double mouseY) {
        int x = listX + 6;
        int width = Math.max(1, listWidth - 12);
        for (int slot = 0; slot < pageSize; slot++) {
            int index = (pageIndex * pageSize) + slot;
            int y = buttonTop + slot * (buttonHeight + buttonGap);
            if (index >= CLASSES.length) {
                break;
            }
            if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + buttonHeight) {
                return slot;
            }
        }
        return -1;
    }

    private void changePage(int direction) {
        // Clamped to 0..totalPages - 1, so a step past either end leaves the page unchanged.
        pageIndex = Math.max(0, Math.min(pageIndex + direction, totalPages() - 1));
        int start = pageIndex * pageSize;
        int end = Math.min(start + pageSize, CLASSES.length);
        // A selection that is not on the new page jumps to that page's first entry; with pageSize
        // 4, moving to page 2 selects index 8.
        if (selectedIndex < start || selectedIndex >= end) {
            selectedIndex = start;
        }
        updatePageButtons();
    }

    private void confirm() {
        String selectedClass = CLASSES[Math.max(0, Math.min(selectedIndex, CLASSES.length - 1))].name();

        // For "Mago" the parent is not updated here; the class and both schools are set only
        // inside the callback, which then returns straight to the parent, while this screen is
        // passed as the school screen's back target.
        if ("Mago".equals(selectedClass) && minecraft != null) {
            minecraft.setScreen(new MageSchoolSelectionScreen(this,
                    parent.selectedMageSchoolOne(),
                    parent.selectedMageSchoolTwo(),
                    (schoolOne, schoolTwo) -> {
                        parent.setSelectedClass("Mago");
                        parent.setSelectedMageSchools(schoolOne, schoolTwo);
                        // minecraft is checked again because the callback runs later, from the
                        // school screen.
                        if (minecraft != null) {
                            minecraft.setScreen(parent);
                        }
                    }));
            return;
        }

        parent.setSelectedClass(selectedClass);
        returnToParent();
    }

    private void returnToParent() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    private void normalizeSelection() {
        // Clamps the selection and opens the page that contains it; for example index 12 with
        // pageSize 10 lands on page 1.
        selectedIndex = Math.max(0, Math.min(selectedIndex, CLASSES.length - 1));
        pageIndex = selectedIndex / Math.max(1, pageSize);
    }

    private void updatePageButtons() {
        // The null checks allow this to run before the footer buttons exist.
        if (previousButton != null) {
            previousButton.active = pageIndex > 0;
        }
        if (nextButton != null) {
            nextButton.active = pageIndex < totalPages() - 1;
        }
    }

    private int totalPages() {
        // Ceiling division, with at least one page; 13 classes with pageSize 10 give 2 pages.
        return Math.max(1, (CLASSES.length + pageSize - 1) / pageSize);
    }

    /**
     * Static because it runs in the constructor, before any layout exists.
     */
    private static int indexOf(String selectedClass) {
        for (int i = 0; i < CLASSES.length; i++) {
            if (CLASSES[i].name().equals(selectedClass)) {
                return i;
            }
        }
        return 0;
    }

    private record Option(String name, String description) {
    }
}
