/*
 * Edits an NPC draft across two scrollable pages: identity and stats, and model resources and
 * equipment. init builds the widgets of both pages at once and records each widget's base Y;
 * updateVisibility then shows only the active page and shifts its widgets by that page's scroll
 * offset. captureCurrent copies only the active page's boxes back into the shared draft. It runs
 * before a page switch, before generation and before returning to the parent editor, so typed
 * values are kept. Generation replaces most draft fields and pushes the results back into the
 * boxes of both pages.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Janela única de identidade, atributos e recursos visuais/equipamentos. */
public class NpcPresetScreen extends Screen {

    /**
     * Upper bounds for the panel; on smaller windows init shrinks it to the screen size minus a 20
     * px margin.
     */
    private static final int MAX_WIDTH = 680;
    private static final int MAX_HEIGHT = 500;
    private static final int WIDGET_HEIGHT = 22;

    private final NpcEditorScreen parent;
    private final NpcEditorDraft draft;
    /**
     * One generator shared by every generate call on this screen.
     */
    private final Random random = new Random();

    private final List<AbstractWidget> identityWidgets = new ArrayList<>();
    private final List<AbstractWidget> resourceWidgets = new ArrayList<>();
    /**
     * Unscrolled Y of each widget, keyed by object identity; applyScroll always subtracts the page
     * offset from these values.
     */
    private final Map<AbstractWidget, Integer> identityBaseY = new IdentityHashMap<>();
    private final Map<AbstractWidget, Integer> resourceBaseY = new IdentityHashMap<>();

    private Page page = Page.IDENTITY;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private int columnWidth;
    private int rightX;
    private int viewportBottom;
    /**
     * Scroll offsets in pixels, one per page; init does not reset them, so a rebuild reapplies the
     * same offset.
     */
    private int identityScroll;
    private int resourceScroll;
    /**
     * Height from contentTop to the bottom of the last widget row plus 12 px padding, compared
     * with the viewport height in maxScroll.
     */
    private int identityContentHeight;
    private int resourceContentHeight;

    private Button professionButton;
    private Button personalityButton;
    private Button genderButton;
    private EditBox ageBox;
    private EditBox archetypeBox;
    private EditBox experienceBox;
    private EditBox variantBox;
    private EditBox strengthBox;
    private EditBox dexterityBox;
    private EditBox healthBox;
    private EditBox defenseBox;
    private EditBox staminaBox;
    private EditBox intelligenceBox;

    private EditBox modelBox;
    private EditBox textureBox;
    private EditBox animationBox;
    private Button harmfulButton;
    private Button hostileButton;
    private EditBox headBox;
    private EditBox bodyBox;
    private EditBox legsBox;
    private EditBox feetBox;
    private EditBox handBox;
    private EditBox offHandBox;

    private Button identityTab;
    private Button resourcesTab;

    public NpcPresetScreen(NpcEditorScreen parent, NpcEditorDraft draft) {
        super(Component.literal("Preset e recursos do NPC"));
        this.parent = parent;
        this.draft = draft;
    }

    @Override
    protected void init() {
        // init runs again when the screen is rebuilt, and clearing here keeps widgets from the
        // previous layout out of the lists and maps.
        identityWidgets.clear();
        resourceWidgets.clear();
        identityBaseY.clear();
        resourceBaseY.clear();

        // Example: on an 800x480 screen the panel is min(680, 780) = 680 wide and min(500, 460) =
        // 460 tall, so left = 60 and top = 10; Math.max(1, ...) keeps sizes positive on tiny
        // windows.
        panelWidth = Math.min(MAX_WIDTH, Math.max(1, width - 20));
        panelHeight = Math.min(MAX_HEIGHT, Math.max(1, height - 20));
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        contentLeft = left + 16;
        contentTop = top + 66;
        contentWidth = Math.max(1, panelWidth - 32);
        // Two columns with a 10 px gutter, for example contentWidth 648 gives columnWidth 319 and
        // rightX = contentLeft + 329.
        columnWidth = Math.max(1, (contentWidth - 10) / 2);
        rightX = contentLeft + columnWidth + 10;
        // The viewport stops 42 px above the panel bottom, which leaves room for the back button
        // placed at panelHeight - 30.
        viewportBottom = top + panelHeight - 42;

        int tabY = top + 31;
        identityTab = addRenderableWidget(Button.builder(Component.literal("Identidade e atributos"),
                        button -> switchPage(Page.IDENTITY))
                .bounds(contentLeft, tabY, columnWidth, WIDGET_HEIGHT).build());
        resourcesTab = addRenderableWidget(Button.builder(Component.literal("Modelo e equipamentos"),
                        button -> switchPage(Page.RESOURCES))
                .bounds(rightX, tabY, columnWidth, WIDGET_HEIGHT).build());

        // Both pages are created up front, and updateVisibility hides whichever one is inactive.
        createIdentityWidgets();
        createResourceWidgets();

        addRenderableWidget(Button.builder(Component.literal("Voltar ao editor"), button -> closeToParent())
                .bounds(width / 2 - 70, top + panelHeight - 30, 140, WIDGET_HEIGHT).build());
        // Must run after the tabs are built, because updateVisibility sets their active flags.
        updateVisibility();
    }

    private void createIdentityWidgets() {
        int y = contentTop + 14;
        // Cycling the profession also recomputes the draft's internal id; personality and gender
        // only change their own field and label.
        professionButton = addIdentity(Button.builder(professionLabel(), button -> {
            draft.profession = nextEnum(draft.profession, NpcProfession.values());
            draft.updateInternalId();
            button.setMessage(professionLabel());
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        personalityButton = addIdentity(Button.builder(personalityLabel(), button -> {
            draft.personality = nextEnum(draft.personality, NpcPersonality.values());
            button.setMessage(personalityLabel());
        }).bounds(rightX, y, columnWidth, WIDGET_HEIGHT).build());

        y += 42;
        genderButton = addIdentity(Button.builder(genderLabel(), button -> {
            draft.gender = nextEnum(draft.gender, NpcGender.values());
            button.setMessage(genderLabel());
        }).bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        ageBox = addIdentity(numberBox(rightX, y, columnWidth, 3, "Idade"));
        // An age of zero or below is shown as an empty box, and captureCurrent then keeps the
        // draft's previous age because parsing "" fails.
        ageBox.setValue(draft.age > 0 ? Integer.toString(draft.age) : "");

        y += 42;
        archetypeBox = addIdentity(textBox(contentLeft, y, columnWidth, 96, "Arquétipo"));
        archetypeBox.setValue(draft.archetype);
        // The archetype, experience and variation boxes are disabled, so their text changes only
        // through generate, but captureCurrent still reads them back.
        archetypeBox.active = false;
        experienceBox = addIdentity(textBox(rightX, y, columnWidth, 32, "Experiência"));
        experienceBox.setValue(draft.experience);
        experienceBox.active = false;

        y += 42;
        variantBox = addIdentity(textBox(contentLeft, y, columnWidth, 16, "Variação"));
        variantBox.setValue(draft.variantSeed);
        variantBox.active = false;

        y += 48;
        // Three stat columns with 6 px gaps, for example contentWidth 648 gives third = 212, with
        // the middle column at contentLeft + 218 and the last at contentLeft + 436.
        int third = Math.max(1, (contentWidth - 12) / 3);
        int middleThirdX = contentLeft + third + 6;
        int lastThirdX = middleThirdX + third + 6;
        strengthBox = addIdentity(statBox(contentLeft, y, third, "Força", draft.stats.strength()));
        dexterityBox = addIdentity(statBox(middleThirdX, y, third, "Destreza", draft.stats.dexterity()));
        healthBox = addIdentity(statBox(lastThirdX, y, third, "Saúde", draft.stats.health()));

        y += 42;
        defenseBox = addIdentity(statBox(contentLeft, y, third, "Defesa", draft.stats.defense()));
        staminaBox = addIdentity(statBox(middleThirdX, y, third, "Estamina", draft.stats.stamina()));
        intelligenceBox = addIdentity(statBox(lastThirdX, y, third, "Inteligência", draft.stats.intelligence()));

        y += 48;
        addIdentity(Button.builder(Component.literal("Gerar NPC completo"), button -> generate(true))
                .bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        addIdentity(Button.builder(Component.literal("Rerrolar atributos"), button -> generate(false))
                .bounds(rightX, y, columnWidth, WIDGET_HEIGHT).build());
        // The last row sits at contentTop + 14 + 42 * 3 + 48 + 42 + 48 = contentTop + 278, so the
        // height is 278 + 22 + 12 = 312.
        identityContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    private void createResourceWidgets() {
        int y = contentTop + 14;
        modelBox = addResource(textBox(contentLeft, y, contentWidth, 256, "Modelo GeckoLib"));
        modelBox.setValue(draft.modelResource);
        modelBox.setHint(Component.literal("themod:geo/npc.geo.json"));

        y += 44;
        textureBox = addResource(textBox(contentLeft, y, contentWidth, 256, "Textura GeckoLib"));
        textureBox.setValue(draft.textureResource);
        textureBox.setHint(Component.literal("themod:textures/entity/npc.png"));

        y += 44;
        animationBox = addResource(textBox(contentLeft, y, contentWidth, 256, "Animação GeckoLib"));
        animationBox.setValue(draft.animationResource);
        animationBox.setHint(Component.literal("themod:animations/npc.animation.json"));

        y += 44;
        // Single-element arrays hold each toggle's state so the click lambda can change it. The
        // draft is updated on every click, which is why captureCurrent does not read these
        // buttons.
        final boolean[] harmful = {draft.harmful};
        harmfulButton = addResource(Button.builder(toggleLabel("Nocivo", harmful[0]), button -> {
                    harmful[0] = !harmful[0];
                    draft.harmful = harmful[0];
                    button.setMessage(toggleLabel("Nocivo", harmful[0]));
                })
                .bounds(contentLeft, y, columnWidth, WIDGET_HEIGHT).build());
        final boolean[] hostile = {draft.hostile};
        hostileButton = addResource(Button.builder(toggleLabel("Hostil", hostile[0]), button -> {
                    hostile[0] = !hostile[0];
                    draft.hostile = hostile[0];
                    button.setMessage(toggleLabel("Hostil", hostile[0]));
                })
                .bounds(rightX, y, columnWidth, WIDGET_HEIGHT).build());

        y += 48;
        headBox = addResource(itemBox(contentLeft, y, columnWidth, "HEAD", draft.equipment.head()));
        bodyBox = addResource(itemBox(rightX, y, columnWidth, "BODY", draft.equipment.body()));
        y += 42;
        legsBox = addResource(itemBox(contentLeft, y, columnWidth, "LEGS", draft.equipment.legs()));
        feetBox = addResource(itemBox(rightX, y, columnWidth, "FEET", draft.equipment.feet()));
        y += 42;
        handBox = addResource(itemBox(contentLeft, y, columnWidth, "HAND", draft.equipment.hand()));
        offHandBox = addResource(itemBox(rightX, y, columnWidth, "OFF_HAND", draft.equipment.offHand()));
        // The last row sits at contentTop + 278 here too (14 + 44 * 3 + 48 + 42 + 42), giving the
        // same height of 312.
        resourceContentHeight = y + WIDGET_HEIGHT - contentTop + 12;
    }

    private void generate(boolean complete) {
        // Captures first so the ages and other values typed on the active page feed the generator
        // instead of stale draft values.
        captureCurrent();
        NpcPresetGenerator.Result result = NpcPresetGenerator.generate(
                draft.name, draft.profession, draft.personality, draft.gender, draft.age,
                draft.equipment, complete, random);
        draft.name = result.name();
        draft.internalId = result.internalId();
        draft.profession = result.profession();
        draft.personality = result.personality();
        draft.gender = result.gender();
        draft.age = result.age();
        draft.archetype = result.archetype();
        draft.experience = result.experience();
        draft.variantSeed = result.variantSeed();
        // The biography is cleared on every generation.
        draft.biography = "";
        draft.stats = result.stats();
        draft.equipment = result.equipment();
        // Also rewrites the equipment boxes on the resources page, since the result replaces
        // draft.equipment.
        refreshIdentityValues();
    }

    private void refreshIdentityValues() {
        professionButton.setMessage(professionLabel());
        personalityButton.setMessage(personalityLabel());
        genderButton.setMessage(genderLabel());
        // Unlike init, the age is always written here, even when it is 0.
        ageBox.setValue(Integer.toString(draft.age));
        archetypeBox.setValue(draft.archetype);
        experienceBox.setValue(draft.experience);
        variantBox.setValue(draft.variantSeed);
        setStats(draft.stats);
        refreshEquipmentValues();
    }

    private void refreshEquipmentValues() {
        // Returns early when the resource boxes have not been created yet.
        if (headBox == null) return;
        headBox.setValue(draft.equipment.head());
        bodyBox.setValue(draft.equipment.body());
        legsBox.setValue(draft.equipment.legs());
        feetBox.setValue(draft.equipment.feet());
        handBox.setValue(draft.equipment.hand());
        offHandBox.setValue(draft.equipment.offHand());
    }

    private void setStats(NpcStats stats) {
        strengthBox.setValue(Integer.toString(stats.strength()));
        dexterityBox.setValue(Integer.toString(stats.dexterity()));
        healthBox.setValue(Integer.toString(stats.health()));
        defenseBox.setValue(Integer.toString(stats.defense()));
        staminaBox.setValue(Integer.toString(stats.stamina()));
        intelligenceBox.setValue(Integer.toString(stats.intelligence()));
    }

    private void switchPage(Page next) {
        // Must capture before changing page, because captureCurrent only reads the page currently
        // stored in page.
        captureCurrent();
        page = next;
        updateVisibility();
    }

    private void updateVisibility() {
        boolean identity = page == Page.IDENTITY;
        // The tab of the current page is disabled, so only the other tab can be pressed.
        identityTab.active = !identity;
        resourcesTab.active = identity;
        applyScroll(identityWidgets, identityBaseY, identityScroll, identity);
        applyScroll(resourceWidgets, resourceBaseY, resourceScroll, !identity);
    }

    /**
     * Widgets are always placed from their base Y in the maps, never from their current Y, so
     * repeated calls do not accumulate the offset. A widget stays visible only when its page is
     * active and it overlaps the viewport without reaching past its bottom, where it would cover
     * the back button and take its clicks.
     */
    private void applyScroll(List<AbstractWidget> widgets, Map<AbstractWidget, Integer> positions,
                             int offset, boolean pageVisible) {
        for (AbstractWidget widget : widgets) {
            // Example: a widget with base Y 200 and offset 22 moves to 178; a widget missing from
            // the map keeps its current Y as the base.
            int y = positions.getOrDefault(widget, widget.getY()) - offset;
            widget.setY(y);
            // Both checks use the widget's bottom edge, so a widget partly scrolled above
            // contentTop stays visible until its bottom edge passes contentTop.
            widget.visible = pageVisible && y + widget.getHeight() >= contentTop && y + widget.getHeight() <= viewportBottom;
        }
    }

    private int maxScroll(Page target) {
        int total = target == Page.IDENTITY ? identityContentHeight : resourceContentHeight;
        // The viewport height is panelHeight - 108. With panelHeight 460 it is 352, so content of
        // 312 gives 0; with panelHeight 300 it is 192, which gives a maximum of 120.
        return Math.max(0, total - (viewportBottom - contentTop));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the content area falls through to the default handling.
        if (!RpgGuiTheme.isInside(mouseX, mouseY, contentLeft, contentTop, contentWidth,
                viewportBottom - contentTop)) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // Each event moves 22 px whatever its magnitude; a positive scrollY lowers the offset, and
        // the result is clamped to 0..maxScroll.
        int delta = (int) Math.signum(scrollY) * 22;
        if (page == Page.IDENTITY) {
            identityScroll = Mth.clamp(identityScroll - delta, 0, maxScroll(Page.IDENTITY));
        } else {
            resourceScroll = Mth.clamp(resourceScroll - delta, 0, maxScroll(Page.RESOURCES));
        }
        updateVisibility();
        return true;
    }

    private void captureCurrent() {
        // Reads only the active page's boxes, and the null checks cover calls made before the
        // widgets exist. Empty or unparsable stats fall back to 10, and the age falls back to the
        // draft's current age.
        if (page == Page.IDENTITY && ageBox != null) {
            draft.age = parse(ageBox.getValue(), draft.age);
            draft.archetype = archetypeBox.getValue();
            draft.experience = experienceBox.getValue();
            draft.variantSeed = variantBox.getValue();
            draft.stats = new NpcStats(
                    parse(strengthBox.getValue(), 10),
                    parse(dexterityBox.getValue(), 10),
                    parse(healthBox.getValue(), 10),
                    parse(defenseBox.getValue(), 10),
                    parse(staminaBox.getValue(), 10),
                    parse(intelligenceBox.getValue(), 10));
        } else if (modelBox != null) {
            draft.modelResource = modelBox.getValue();
            draft.textureResource = textureBox.getValue();
            draft.animationResource = animationBox.getValue();
            draft.equipment = new NpcEquipment(headBox.getValue(), bodyBox.getValue(), legsBox.getValue(),
                    feetBox.getValue(), handBox.getValue(), offHandBox.getValue());
        }
    }

    private void closeToParent() {
        captureCurrent();
        // Without a client instance the screen stays open, but the values are still captured.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void onClose() {
        // Closing with Escape goes through the same capture-and-return path as the back button.
        closeToParent();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        RpgGuiTheme.drawScreenFrame(graphics, font, width, height, left, top, panelWidth, panelHeight,
                title.getString(), page == Page.IDENTITY ? "Identidade, profissão e atributos"
                        : "Modelo, textura e equipamentos");
        RpgGuiTheme.drawInset(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8,
                viewportBottom - contentTop + 12);
        // The scissor clips only the labels to the viewport; widgets are drawn after
        // disableScissor and rely on the visible flags set in applyScroll.
        graphics.enableScissor(contentLeft, contentTop, contentLeft + contentWidth, viewportBottom);
        if (page == Page.IDENTITY) {
            drawIdentityLabels(graphics);
        } else {
            drawResourceLabels(graphics);
        }
        graphics.disableScissor();
        super.render(graphics, mouseX, mouseY, partialTick);
        drawScrollbar(graphics);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private void drawScrollbar(GuiGraphics graphics) {
        int max = maxScroll(page);
        // No scrollbar is drawn when the content fits inside the viewport.
        if (max <= 0) return;
        int offset = page == Page.IDENTITY ? identityScroll : resourceScroll;
        int total = page == Page.IDENTITY ? identityContentHeight : resourceContentHeight;
        RpgGuiTheme.drawScrollbar(graphics, contentLeft - 4, contentTop - 8, contentWidth + 8,
                viewportBottom - contentTop + 12, offset, max, total);
    }

    private void drawIdentityLabels(GuiGraphics graphics) {
        // These y steps must stay in step with createIdentityWidgets; each label sits 14 px above
        // its row, because the rows start at contentTop + 14.
        int y = contentTop - identityScroll;
        label(graphics, "Profissão", contentLeft, y);
        label(graphics, "Personalidade", rightX, y);
        y += 42;
        label(graphics, "Gênero", contentLeft, y);
        label(graphics, "Idade", rightX, y);
        y += 42;
        label(graphics, "Arquétipo", contentLeft, y);
        label(graphics, "Experiência", rightX, y);
        y += 42;
        label(graphics, "Variação", contentLeft, y);
        y += 48;
        label(graphics, "Atributos gerados com variação aleatória", contentLeft, y - 12);
    }

    private void drawResourceLabels(GuiGraphics graphics) {
        int y = contentTop - resourceScroll;
        label(graphics, "Modelo GeckoLib", contentLeft, y);
        y += 44;
        label(graphics, "Textura GeckoLib", contentLeft, y);
        y += 44;
        label(graphics, "Animação GeckoLib", contentLeft, y);
        // 92 = 44 + 48 skips the toggle row, so this label lands just above the first equipment
        // row.
        y += 92;
        label(graphics, "Equipamentos", contentLeft, y - 10);
    }

    private void label(GuiGraphics graphics, String text, int x, int y) {
        graphics.drawString(font, Component.literal(text), x, y, RpgGuiTheme.MUTED_TEXT);
    }

    private EditBox textBox(int x, int y, int width, int max, String title) {
        EditBox box = new EditBox(font, x, y, width, WIDGET_HEIGHT, Component.literal(title));
        box.setMaxLength(max);
        return box;
    }

    private EditBox numberBox(int x, int y, int width, int max, String title) {
        EditBox box = textBox(x, y, width, max, title);
        // The filter accepts only digits or an empty string, so negative or signed values cannot
        // be typed and the box can still be cleared.
        box.setFilter(value -> value.isEmpty() || value.chars().allMatch(Character::isDigit));
        return box;
    }

    private EditBox statBox(int x, int y, int width, String title, int value) {
        // A 3-digit limit keeps stat values between 0 and 999, well inside the int range.
        EditBox box = numberBox(x, y, width, 3, title);
        box.setValue(Integer.toString(value));
        box.setHint(Component.literal(title));
        return box;
    }

    private EditBox itemBox(int x, int y, int width, String title, String value) {
        EditBox box = textBox(x, y, width, 128, title);
        box.setValue(value);
        box.setHint(Component.literal("minecraft:item"));
        return box;
    }

    private <T extends AbstractWidget> T addIdentity(T widget) {
        identityWidgets.add(widget);
        // The base Y is recorded before registration, so scrolling always starts from the built
        // position.
        identityBaseY.put(widget, widget.getY());
        return addRenderableWidget(widget);
    }

    private <T extends AbstractWidget> T addResource(T widget) {
        resourceWidgets.add(widget);
        resourceBaseY.put(widget, widget.getY());
        return addRenderableWidget(widget);
    }

    private Component professionLabel() {
        return Component.literal("Profissão: " + draft.profession.displayName());
    }

    private Component personalityLabel() {
        return Component.literal("Personalidade: " + draft.personality.displayName());
    }

    private Component genderLabel() {
        return Component.literal("Gênero: " + draft.gender.displayName());
    }

    private static Component toggleLabel(String label, boolean enabled) {
        return Component.literal(label + ": " + (enabled ? "Sim" : "Não"));
    }

    private <T> T randomEnum(T[] values) {
        // Picks each constant with equal chance; an empty array makes nextInt throw.
        return values[random.nextInt(values.length)];
    }

    private static <T extends Enum<T>> T nextEnum(T current, T[] values) {
        // Wraps from the last constant back to the first, for example from index 7 of 8 to (7 + 1)
        // % 8 = 0.
        return values[(current.ordinal() + 1) % values.length];
    }

    private static int parse(String raw, int fallback) {
        try {
            // Any failure, including null input or a number outside the int range, returns the
            // fallback.
            return Integer.parseInt(raw);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    private enum Page {
        IDENTITY,
        RESOURCES
    }
}
