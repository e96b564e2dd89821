/*
 * Draws a character status screen with two scrolling columns: profile and progression data on the
 * left, attribute cards with plus buttons on the right. Each frame it reads the current profile
 * from ProfileClientState.getCurrentProfile(). init() works out the fixed layout. render() draws
 * everything and, while drawing, stores where the info buttons and stat hitboxes landed.
 * mouseClicked() and the hover-sound check then test against those stored positions, so they
 * always act on the last drawn frame. The class name and class description are read by reflection
 * from the profile, with several fallbacks.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.RaceDescriptionScreen;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class PlayerProfileInfoScreen extends Screen {
    /**
     * Upper limits for the panel size; on smaller windows init() shrinks the panel to the window
     * size minus an 8 px margin on each side.
     */
    private static final int MAX_PANEL_WIDTH = 560;
    private static final int MAX_PANEL_HEIGHT = 390;

    /**
     * Side length of each square info button. The same value is used to draw the button and to
     * hit-test it, so changing it keeps the two in step.
     */
    private static final int INFO_SIZE = 16;

    private static final int QUEST_BUTTON_SIZE = 16;
    private static final int QUEST_ICON_SIZE = 16;
    private static final int QUEST_TEXTURE_SIZE = 16;

    private static final int PLUS_SIZE = 16;
    private static final int PLUS_TEXTURE_SIZE = 16;

    /**
     * Pixels moved per wheel notch, whatever the wheel's magnitude, because mouseScrolled only
     * uses the sign of the scroll amount.
     */
    private static final int SCROLL_STEP = 20;
    /**
     * Horizontal gap between the two columns, taken out of the inner width before the columns are
     * split.
     */
    private static final int SECTION_GAP = 8;

    private static final ResourceLocation QUEST_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/quest_journal_button.png");

    private static final ResourceLocation PLUS_ON =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/plus_true.png");

    private static final ResourceLocation PLUS_OFF =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/plus_false.png");

    /**
     * One hitbox per attribute card, in the order the cards are drawn; drawAttributeColumn passes
     * them by index 0 to 5, so this order must match the card order there.
     */
    private final StatHitbox[] statHitboxes = {
            new StatHitbox("strength"),
            new StatHitbox("dexterity"),
            new StatHitbox("health"),
            new StatHitbox("defense"),
            new StatHitbox("stamina"),
            new StatHitbox("intelligence")
    };

    /**
     * Panel rectangle in screen coordinates; set in init() and read by every draw and hit-test
     * method.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    /**
     * Top and height of the visible, clipped area that both columns share; scrolling moves content
     * inside this window.
     */
    private int contentTop;
    private int contentHeight;

    private int leftX;
    private int leftWidth;

    private int rightX;
    private int rightWidth;

    /**
     * Pixel offsets of each column's content. They are kept within
     * 0..maxLeftScroll()/maxRightScroll() by mouseScrolled and by init().
     */
    private int leftScroll;
    private int rightScroll;

    /**
     * Fixed total content heights used for the scroll range and the scrollbars; they are set in
     * init() and not measured from what is drawn.
     */
    private int leftContentHeight;
    private int rightContentHeight;

    /**
     * Tooltip for the stat card under the mouse. It is reset at the start of every render and set
     * by drawStatCard; a blank value means no tooltip.
     */
    private Component hoveredStatTooltip = Component.empty();

    /**
     * Top-left of the quest journal icon, fixed relative to the panel; unlike the info buttons it
     * does not scroll.
     */
    private int questX;
    private int questY;

    /**
     * Top-left corners of the three info buttons. They are written during render (so they follow
     * scrolling) and read by mouseClicked and updateManualHoverSound; until the first render they
     * are 0.
     */
    private int raceInfoX;
    private int raceInfoY;

    private int classInfoX;
    private int classInfoY;

    private int attributeInfoX;
    private int attributeInfoY;

    /**
     * Toggles flipped by the info buttons. The attribute toggle swaps the stat cards for the
     * technical list; the class toggle inserts the class description into the left column.
     */
    private boolean showTechnicalAttributeInfo;
    private boolean showClassDescription;

    /**
     * Key of the control hovered in the previous frame ("quest", "race_info", "stat_strength",
     * ...) or empty, so the hover sound plays once on entering a control rather than every frame.
     */
    private String hoveredManualControl = "";

    public PlayerProfileInfoScreen() {
        super(Component.literal("Status do Personagem"));
    }

    @Override
    protected void init() {
        // Layout example for a 600x420 window: panelWidth = min(560, 584) = 560, panelHeight =
        // min(390, 404) = 390, panelLeft = 20, panelTop = 15. The Math.max(1, ...) guards keep
        // sizes positive on tiny windows.
        this.panelWidth = Math.min(MAX_PANEL_WIDTH, Math.max(1, this.width - 16));
        this.panelHeight = Math.min(MAX_PANEL_HEIGHT, Math.max(1, this.height - 16));

        this.panelLeft = (this.width - this.panelWidth) / 2;
        this.panelTop = (this.height - this.panelHeight) / 2;

        // 48 px leave room for the title and status line above; 88 px in total are taken from the
        // height, which also leaves room for the close button at the bottom. With panelHeight 390,
        // contentHeight is 302.
        this.contentTop = this.panelTop + 48;
        this.contentHeight = Math.max(1, this.panelHeight - 88);

        int innerX = this.panelLeft + 12;
        int innerWidth = Math.max(1, this.panelWidth - 24);

        // The left column gets 56% of the space left after the gap. Example: innerWidth 536 gives
        // columnsWidth 528, leftWidth = 528*56/100 = 295 (integer division) and rightWidth = 233,
        // so the two plus the 8 px gap fill the inner width exactly.
        int columnsWidth = Math.max(2, innerWidth - SECTION_GAP);
        this.leftWidth = Math.max(1, (columnsWidth * 56) / 100);
        this.rightWidth = Math.max(1, columnsWidth - this.leftWidth);

        this.leftX = innerX;
        this.rightX = this.leftX + this.leftWidth + SECTION_GAP;

        this.questX = this.panelLeft + 12;
        this.questY = this.panelTop + 8;

        this.leftContentHeight = 420;
        this.rightContentHeight = 290;

        // init() can run again on the same instance, for example after a resize, and the scroll
        // fields keep their old values. Clamping here keeps them valid if the visible height
        // changed.
        this.leftScroll = Mth.clamp(this.leftScroll, 0, maxLeftScroll());
        this.rightScroll = Mth.clamp(this.rightScroll, 0, maxRightScroll());

        // The close button is centred horizontally and placed 29 px above the panel bottom, inside
        // the 88 px not used by the columns.
        this.addRenderableWidget(
                Button.builder(Component.literal("Fechar"), button -> this.closeScreen())
                        .bounds(this.width / 2 - 55, this.panelTop + this.panelHeight - 29, 110, 20)
                        .build()
        );
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the sign of scrollY is used, so delta is -20, 0 or 20. Scrolling up (positive
        // scrollY) lowers the offset. Example: leftScroll 110, one notch down gives 110 + 20 =
        // 130, clamped to maxLeftScroll() 118.
        int delta = (int) Math.signum(scrollY) * SCROLL_STEP;

        // Each column scrolls only while the pointer is over its own visible area. Scrolls
        // elsewhere go to the default Screen handling.
        if (isInside(mouseX, mouseY, this.leftX, this.contentTop, this.leftWidth, this.contentHeight)) {
            this.leftScroll = Mth.clamp(this.leftScroll - delta, 0, maxLeftScroll());
            return true;
        }

        if (isInside(mouseX, mouseY, this.rightX, this.contentTop, this.rightWidth, this.contentHeight)) {
            this.rightScroll = Mth.clamp(this.rightScroll - delta, 0, maxRightScroll());
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The quest icon is tested first. It opens the journal with this screen as parent and
        // consumes the click even when minecraft is null.
        if (isInside(mouseX, mouseY, this.questX, this.questY, QUEST_BUTTON_SIZE, QUEST_BUTTON_SIZE)) {
            UiSoundHelper.playClick();

            if (this.minecraft != null) {
                this.minecraft.setScreen(new QuestJournalScreen(this));
            }

            return true;
        }

        // The info-button checks also require the pointer to be inside the visible column. The
        // stored button positions move with scrolling and can lie outside the clipped area where
        // the button is not drawn.
        if (isInside(mouseX, mouseY, this.leftX, this.contentTop, this.leftWidth, this.contentHeight)
                && isInside(mouseX, mouseY, this.raceInfoX, this.raceInfoY, INFO_SIZE, INFO_SIZE)) {
            UiSoundHelper.playClick();

            // The race screen receives the base race and both effective hybrid races; the profile
            // is fetched at click time rather than taken from the last render.
            PlayerProfileData profile = ProfileClientState.getCurrentProfile();

            if (this.minecraft != null) {
                this.minecraft.setScreen(new RaceDescriptionScreen(
                        this,
                        profile.race(),
                        profile.effectiveHybridPrimaryRace(),
                        profile.effectiveHybridSecondaryRace()
                ));
            }

            return true;
        }

        if (isInside(mouseX, mouseY, this.leftX, this.contentTop, this.leftWidth, this.contentHeight)
                && isInside(mouseX, mouseY, this.classInfoX, this.classInfoY, INFO_SIZE, INFO_SIZE)) {
            UiSoundHelper.playClick();
            // Only flips the flag; the left column is laid out again on the next render, which
            // moves every row below the class row.
            this.showClassDescription = !this.showClassDescription;
            return true;
        }

        if (isInside(mouseX, mouseY, this.rightX, this.contentTop, this.rightWidth, this.contentHeight)
                && isInside(mouseX, mouseY, this.attributeInfoX, this.attributeInfoY, INFO_SIZE, INFO_SIZE)) {
            UiSoundHelper.playClick();
            this.showTechnicalAttributeInfo = !this.showTechnicalAttributeInfo;
            return true;
        }

        PlayerProfileData profile = ProfileClientState.getCurrentProfile();

        // Points are only allocated while free points remain, the cards are shown and the click
        // falls inside the attribute column. The hitboxes use the positions from the last
        // drawStatCard call.
        if (profile.points() > 0 && !this.showTechnicalAttributeInfo
                && isInside(mouseX, mouseY, this.rightX, this.contentTop, this.rightWidth, this.contentHeight)) {

            // Only the first hitbox containing the pointer is used, and the click is consumed at
            // once, so one click sends at most one allocation.
            for (StatHitbox hitbox : this.statHitboxes) {
                if (isInside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.size, hitbox.size)) {
                    UiSoundHelper.playConfirm();
                    allocatePoint(hitbox.statId);
                    return true;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Sends the allocation request for one of the six stat ids. The screen does not change any
     * displayed values itself; the numbers change only when the profile returned by
     * ProfileClientState does.
     */
    private void allocatePoint(String statId) {
        Minecraft minecraft = this.minecraft;

        // Without a client or a network connection there is nothing to send to, so an error sound
        // is played instead.
        if (minecraft == null || minecraft.getConnection() == null) {
            UiSoundHelper.playError();
            return;
        }

        minecraft.getConnection()
                .getConnection()
                .send(new ServerboundCustomPayloadPacket(new AllocateProfileStatPacket(statId)));
    }

    @Override
    public void onClose() {
        // Escape and the close button both go through closeScreen, which returns straight to the
        // game instead of to any screen that opened this one.
        this.closeScreen();
    }

    private void closeScreen() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    /**
     * Left empty so the dim and panel drawn at the start of render are the only backdrop;
     * super.render then adds the widgets (the close button) on top of the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared first because drawStatCard sets it only when the pointer is over a card;
        // otherwise a tooltip would stay after the pointer leaves.
        this.hoveredStatTooltip = Component.empty();

        RpgGuiTheme.drawDim(graphics, this.width, this.height);
        RpgGuiTheme.drawPanel(graphics, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight);
        RpgGuiTheme.drawInset(graphics, this.leftX, this.contentTop, this.leftWidth, this.contentHeight);
        RpgGuiTheme.drawInset(graphics, this.rightX, this.contentTop, this.rightWidth, this.contentHeight);

        // Widgets are drawn after the insets and before the column contents, so the text and icons
        // drawn afterwards sit above them.
        super.render(graphics, mouseX, mouseY, partialTick);

        PlayerProfileData profile = ProfileClientState.getCurrentProfile();

        drawHeader(graphics, profile);
        drawQuestButton(graphics, mouseX, mouseY);

        drawProfileColumn(graphics, profile);
        drawAttributeColumn(graphics, profile, mouseX, mouseY);

        // Runs after both columns are drawn, so it tests the info-button and stat positions from
        // this frame.
        updateManualHoverSound(mouseX, mouseY);

        drawScrollbar(graphics, this.leftX, this.leftWidth, this.leftScroll, maxLeftScroll(), this.leftContentHeight);
        drawScrollbar(graphics, this.rightX, this.rightWidth, this.rightScroll, maxRightScroll(), this.rightContentHeight);

        // The tooltip is drawn last so it appears above the scrollbars and column contents.
        if (!this.hoveredStatTooltip.getString().isBlank()) {
            graphics.renderTooltip(this.font, this.hoveredStatTooltip, mouseX, mouseY);
        }
    }

    private void drawHeader(GuiGraphics graphics, PlayerProfileData profile) {
        // The title and the status line are each shortened with an ellipsis to fit slightly less
        // than the panel width, so long text cannot spill past the panel edges.
        RpgGuiTheme.drawCenteredEllipsized(
                graphics,
                this.font,
                this.title.getString(),
                this.width / 2,
                this.panelTop + 10,
                Math.max(1, this.panelWidth - 60),
                RpgGuiTheme.TITLE
        );

        RpgGuiTheme.drawCenteredEllipsized(
                graphics,
                this.font,
                profile.statusText(),
                this.width / 2,
                this.panelTop + 30,
                Math.max(1, this.panelWidth - 44),
                RpgGuiTheme.MUTED_TEXT
        );
    }
    /**
     * The controls are checked in a fixed order: quest icon, race, class and attribute info, then
     * stat hitboxes. Only the first match counts as the current control. A sound plays only when
     * the key is non-empty and differs from the previous frame, so moving between two stat buttons
     * plays again but staying on one does not.
     */
    private void updateManualHoverSound(int mouseX, int mouseY) {
        String current = "";

        if (isInside(mouseX, mouseY, this.questX, this.questY, QUEST_BUTTON_SIZE, QUEST_BUTTON_SIZE)) {
            current = "quest";
        } else if (isInside(mouseX, mouseY, this.raceInfoX, this.raceInfoY, INFO_SIZE, INFO_SIZE)) {
            current = "race_info";
        } else if (isInside(mouseX, mouseY, this.classInfoX, this.classInfoY, INFO_SIZE, INFO_SIZE)) {
            current = "class_info";
        } else if (isInside(mouseX, mouseY, this.attributeInfoX, this.attributeInfoY, INFO_SIZE, INFO_SIZE)) {
            current = "attribute_info";
        } else {
            for (StatHitbox hitbox : this.statHitboxes) {
                if (isInside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.size, hitbox.size)) {
                    current = "stat_" + hitbox.statId;
                    break;
                }
            }
        }

        if (!current.isEmpty() && !current.equals(this.hoveredManualControl)) {
            UiSoundHelper.playHover();
        }

        this.hoveredManualControl = current;
    }
    /**
     * Because the icon and button sizes are equal, the centring offset is 0. A translucent white
     * fill marks the hover state under the icon.
     */
    private void drawQuestButton(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean hovered = isInside(mouseX, mouseY, this.questX, this.questY, QUEST_BUTTON_SIZE, QUEST_BUTTON_SIZE);

        int iconX = this.questX + (QUEST_BUTTON_SIZE - QUEST_ICON_SIZE) / 2;
        int iconY = this.questY + (QUEST_BUTTON_SIZE - QUEST_ICON_SIZE) / 2;

        if (hovered) {
            graphics.fill(
                    this.questX,
                    this.questY,
                    this.questX + QUEST_BUTTON_SIZE,
                    this.questY + QUEST_BUTTON_SIZE,
                    0x30FFFFFF
            );
        }

        // This blit form draws a region (u, v, regionWidth, regionHeight) of a texture of the
        // given total size, scaled to the given on-screen width and height; here the whole 16x16
        // texture is drawn at 16x16.
        graphics.blit(
                QUEST_TEXTURE,
                iconX,
                iconY,
                QUEST_ICON_SIZE,
                QUEST_ICON_SIZE,
                0.0F,
                0.0F,
                QUEST_TEXTURE_SIZE,
                QUEST_TEXTURE_SIZE,
                QUEST_TEXTURE_SIZE,
                QUEST_TEXTURE_SIZE
        );
    }

    private void drawProfileColumn(GuiGraphics graphics, PlayerProfileData profile) {
        int x = this.leftX + 8;
        // Content starts 7 px below the column top and moves up by the scroll offset. Rows that
        // leave the visible area are hidden by the scissor below, not skipped.
        int y = this.contentTop + 7 - this.leftScroll;
        int width = Math.max(1, this.leftWidth - 18);
        int rightEdge = x + width;
        // The value column sits a third of the way across, clamped to 50..78 px. Example: width
        // 277 gives 277/3 = 92, clamped to 78.
        int valueX = x + Math.min(78, Math.max(50, width / 3));

        // The clip rectangle is one pixel inside the inset, so scrolled content never draws over
        // the inset border. It must be matched by the disableScissor at the end of the method.
        graphics.enableScissor(
                this.leftX + 1,
                this.contentTop + 1,
                this.leftX + this.leftWidth - 1,
                this.contentTop + this.contentHeight - 1
        );

        RpgGuiTheme.drawSectionTitle(graphics, this.font, "Perfil", x, y, Math.max(1, width - INFO_SIZE - 4));
        // The race info button is right-aligned on the "Perfil" title line, which is why the title
        // width above is reduced by INFO_SIZE + 4.
        this.raceInfoX = x + width - INFO_SIZE;
        this.raceInfoY = y - 1;
        drawInfo(graphics, this.raceInfoX, this.raceInfoY);
        y += 17;

        y = row(graphics, "Nome", safeName(profile.name()), x, valueX, rightEdge, y);
        y = row(graphics, "Idade", profile.age() > 0 ? Integer.toString(profile.age()) : "Não definida", x, valueX, rightEdge, y);
        y = row(graphics, "Gênero", genderName(profile.gender()), x, valueX, rightEdge, y);
        y = row(graphics, "Raça", profile.race().displayName(), x, valueX, rightEdge, y);

        int classRowY = y;
        // The class value gets a right edge shortened by INFO_SIZE + 4 so the class name ends
        // before the info button drawn at rightEdge - INFO_SIZE.
        y = row(graphics, "Classe", classDisplayName(profile), x, valueX, rightEdge - INFO_SIZE - 4, y);

        this.classInfoX = rightEdge - INFO_SIZE;
        this.classInfoY = classRowY - 2;
        drawInfo(graphics, this.classInfoX, this.classInfoY);

        // When shown, the description is inserted between the class and rank rows and pushes all
        // later rows down. leftContentHeight stays at its fixed value of 420.
        if (this.showClassDescription) {
            y += 4;
            RpgGuiTheme.drawSectionTitle(graphics, this.font, "Descrição da Classe", x, y, width);
            y += 15;
            y = wrappedLine(graphics, classDescription(profile), x + 2, y, Math.max(1, width - 4), RpgGuiTheme.TEXT);
            y += 6;
        }

        y = row(graphics, "Rank", profile.rank().name(), x, valueX, rightEdge, y);
        // The tier badge is drawn on its own 18 px line under the rank row.
        RpgGuiTheme.drawTierBadge(graphics, this.font, profile.race().tier(), x, y, width);
        y += 18;

        RpgGuiTheme.drawSectionTitle(graphics, this.font, "Progressão", x, y, width);
        y += 17;

        y = row(graphics, "Nível", Integer.toString(profile.level()), x, valueX, rightEdge, y);
        y = row(graphics, "EXP", profile.currentExperience() + "/" + profile.experienceToNextLevel(), x, valueX, rightEdge, y);

        // The bar fills the 13 px step that follows it: 8 px of bar and a 5 px gap before the next
        // row.
        drawExperienceBar(graphics, profile, x, y, width, 8);
        y += 13;

        y = row(graphics, "Pontos livres", Integer.toString(profile.points()), x, valueX, rightEdge, y);
        y = row(graphics, "Pontos gastos", Integer.toString(profile.spentAttributePoints()), x, valueX, rightEdge, y);

        graphics.disableScissor();
    }

    private void drawAttributeColumn(GuiGraphics graphics, PlayerProfileData profile, int mouseX, int mouseY) {
        int x = this.rightX + 8;
        // Same start offset and scroll handling as the profile column, but using rightScroll.
        int y = this.contentTop + 7 - this.rightScroll;
        int width = Math.max(1, this.rightWidth - 18);

        graphics.enableScissor(
                this.rightX + 1,
                this.contentTop + 1,
                this.rightX + this.rightWidth - 1,
                this.contentTop + this.contentHeight - 1
        );

        RpgGuiTheme.drawSectionTitle(graphics, this.font, "Atributos", x, y, Math.max(1, width - INFO_SIZE - 4));
        this.attributeInfoX = x + width - INFO_SIZE;
        this.attributeInfoY = y - 1;
        drawInfo(graphics, this.attributeInfoX, this.attributeInfoY);
        y += 18;

        // While the technical list is shown, drawStatCard is not called, so the stat hitboxes keep
        // the positions from the last frame in which the cards were drawn; mouseClicked ignores
        // them meanwhile.
        if (this.showTechnicalAttributeInfo) {
            drawTechnicalAttributeInfo(graphics, x, y, width);
        } else {
            // Plus icons show the "on" texture only while free points remain. mouseClicked checks
            // the same condition before sending.
            boolean enabled = profile.points() > 0;
            // Cards are 24 px tall with a 5 px gap, a 29 px step. With the title at y, the six
            // cards start at y+18, y+47, ..., y+163.
            int cardHeight = 24;

            drawStatCard(graphics, "Força", profile.strength(), enabled, x, y, width, cardHeight, this.statHitboxes[0], mouseX, mouseY);
            y += cardHeight + 5;

            drawStatCard(graphics, "Destreza", profile.dexterity(), enabled, x, y, width, cardHeight, this.statHitboxes[1], mouseX, mouseY);
            y += cardHeight + 5;

            drawStatCard(graphics, "Saúde", profile.health(), enabled, x, y, width, cardHeight, this.statHitboxes[2], mouseX, mouseY);
            y += cardHeight + 5;

            drawStatCard(graphics, "Defesa", profile.defense(), enabled, x, y, width, cardHeight, this.statHitboxes[3], mouseX, mouseY);
            y += cardHeight + 5;

            drawStatCard(graphics, "Estamina", profile.stamina(), enabled, x, y, width, cardHeight, this.statHitboxes[4], mouseX, mouseY);
            y += cardHeight + 5;

            drawStatCard(graphics, "Inteligência", profile.intelligence(), enabled, x, y, width, cardHeight, this.statHitboxes[5], mouseX, mouseY);
        }

        graphics.disableScissor();
    }

    /**
     * Shows fixed text lines, not values from the profile. Each line gets a 16 px inset with an 18
     * px step, so the ten lines take 180 px below the title.
     */
    private void drawTechnicalAttributeInfo(GuiGraphics graphics, int x, int y, int width) {
        String[] lines = {
                "Força: +0.12 attack_damage",
                "Destreza: +0.0015 movement_speed",
                "Destreza: +0.018 attack_speed",
                "Saúde: +0.70 max_health",
                "Defesa: +0.18 armor",
                "Defesa: +0.04 armor_toughness",
                "Estamina: +1 max_stamina",
                "Inteligência: +2 max_mana",
                "Inteligência: +2% spell_power",
                "Inteligência: +2% experience"
        };

        int lineHeight = 18;

        for (String line : lines) {
            RpgGuiTheme.drawSoftInset(graphics, x, y, width, 16);
            graphics.drawString(
                    this.font,
                    Component.literal(RpgGuiTheme.ellipsize(this.font, line, Math.max(1, width - 8))),
                    x + 4,
                    y + 4,
                    RpgGuiTheme.TEXT,
                    false
            );
            y += lineHeight;
        }
    }

    private void drawStatCard(
            GuiGraphics graphics,
            String label,
            int value,
            boolean enabled,
            int x,
            int y,
            int width,
            int height,
            StatHitbox hitbox,
            int mouseX,
            int mouseY
    ) {
        RpgGuiTheme.drawSoftInset(graphics, x, y, width, height);

        String valueText = Integer.toString(value);
        // Laid out from the right: the plus icon sits 5 px from the card edge, the value 5 px to
        // its left, and the label gets whatever width remains, minus 8 px, shortened with an
        // ellipsis.
        int plusX = x + width - PLUS_SIZE - 5;
        int valueX = plusX - 5 - this.font.width(valueText);

        graphics.drawString(
                this.font,
                Component.literal(RpgGuiTheme.ellipsize(this.font, label, Math.max(1, valueX - x - 8))),
                x + 4,
                y + 4,
                RpgGuiTheme.MUTED_TEXT
        );

        graphics.drawString(
                this.font,
                Component.literal(valueText),
                valueX,
                y + 4,
                RpgGuiTheme.TITLE
        );

        // This blit form draws a PLUS_SIZE square from (0, 0) of a 16x16 texture at the card's y +
        // 4.
        graphics.blit(
                enabled ? PLUS_ON : PLUS_OFF,
                plusX,
                y + 4,
                0.0F,
                0.0F,
                PLUS_SIZE,
                PLUS_SIZE,
                PLUS_TEXTURE_SIZE,
                PLUS_TEXTURE_SIZE
        );

        // The hitbox is a 20 px square starting 2 px left of and above the 16 px icon, giving a 2
        // px margin on each side. It is stored every frame so clicks and hover sounds follow
        // scrolling.
        hitbox.x = plusX - 2;
        hitbox.y = y + 2;
        hitbox.size = 20;

        // A tooltip is shown only when the pointer is over the card and inside the visible column,
        // so cards scrolled out of view produce no tooltip.
        if (isInside(mouseX, mouseY, x, y, width, height)
                && isInside(mouseX, mouseY, this.rightX, this.contentTop, this.rightWidth, this.contentHeight)) {
            this.hoveredStatTooltip = Component.literal(label + ": " + RpgGuiTheme.statDescription(label));
        }

        if (isInside(mouseX, mouseY, hitbox.x, hitbox.y, hitbox.size, hitbox.size)) {
            graphics.fill(hitbox.x, hitbox.y, hitbox.x + hitbox.size, hitbox.y + hitbox.size, 0x30FFFFFF);
        }
    }

    /**
     * Each label/value row is 13 px tall; callers chain the returned y into the next row.
     */
    private int row(GuiGraphics graphics, String label, String value, int x, int valueX, int rightEdge, int y) {
        RpgGuiTheme.drawLabelValue(graphics, this.font, label, value, x, valueX, rightEdge, y);
        return y + 13;
    }

    private int wrappedLine(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        // Returns the y reported by drawWrapped after the wrapped text, so following content
        // starts below however many lines were drawn.
        return RpgGuiTheme.drawWrapped(graphics, this.font, Component.literal(text), x, y, width, color, 11, 5);
    }

    private void drawExperienceBar(GuiGraphics graphics, PlayerProfileData profile, int x, int y, int width, int height) {
        // The fill width is measured inside the 1 px border. Example: width 277 gives 275 inner
        // pixels; progress 0.5 gives round(137.5) = 138 px.
        int fill = (int) Math.round(Math.max(0, width - 2) * profile.experienceProgress());

        // Drawn as three layers: border colour over the full rectangle, dark interior inset by 1
        // px, then the accent fill from the left.
        graphics.fill(x, y, x + width, y + height, 0xFF6B3E1E);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF2B1E14);
        graphics.fill(x + 1, y + 1, x + 1 + fill, y + height - 1, RpgGuiTheme.ACCENT);
    }

    private void drawInfo(GuiGraphics graphics, int x, int y) {
        RpgGuiTheme.drawInfoButton(graphics, this.font, x, y, INFO_SIZE, false);
    }

    private void drawScrollbar(GuiGraphics graphics, int x, int width, int scroll, int maxScroll, int totalHeight) {
        RpgGuiTheme.drawScrollbar(graphics, x, this.contentTop, width, this.contentHeight, scroll, maxScroll, totalHeight);
    }

    /**
     * Scrolling is possible only when the content is taller than the visible area. Example: 420 -
     * 302 = 118 for the left column; the right column's 290 is below 302, so its maximum is 0.
     */
    private int maxLeftScroll() {
        return Math.max(0, this.leftContentHeight - this.contentHeight);
    }

    private int maxRightScroll() {
        return Math.max(0, this.rightContentHeight - this.contentHeight);
    }

    /**
     * For a hybrid, the value is the plain average of the two effective races; otherwise it is the
     * base race's value. Example: scales 1.0 and 0.8 give 0.9. effectiveSpeed follows the same
     * rule.
     */
    private static double effectiveScale(PlayerProfileData profile) {
        if (!profile.isHybrid()) {
            return profile.race().baseScale();
        }

        return (profile.effectiveHybridPrimaryRace().baseScale()
                + profile.effectiveHybridSecondaryRace().baseScale()) / 2.0D;
    }

    private static double effectiveSpeed(PlayerProfileData profile) {
        if (!profile.isHybrid()) {
            return profile.race().speedMultiplier();
        }

        return (profile.effectiveHybridPrimaryRace().speedMultiplier()
                + profile.effectiveHybridSecondaryRace().speedMultiplier()) / 2.0D;
    }

    /**
     * Tried in order, first usable result wins: displayName() as String or Component,
     * translatedName(), title(), then the enum constant name, then toString(), both prettified.
     * Blank results fall through. Example: an enum constant WARRIOR with none of those methods
     * shows as "Warrior".
     */
    private static String classDisplayName(PlayerProfileData profile) {
        Object value = readProfileClassValue(profile);
        if (value == null) return "Não definida";

        Object displayName = invokeNoArgs(value, "displayName");
        if (displayName instanceof String text && !text.isBlank()) return text;
        if (displayName instanceof Component component && !component.getString().isBlank()) return component.getString();

        Object translatedName = invokeNoArgs(value, "translatedName");
        if (translatedName instanceof String text && !text.isBlank()) return text;

        Object title = invokeNoArgs(value, "title");
        if (title instanceof String text && !text.isBlank()) return text;

        if (value instanceof Enum<?> enumValue) {
            return prettifyEnumName(enumValue.name());
        }

        String text = value.toString();
        return text == null || text.isBlank() ? "Não definida" : prettifyEnumName(text);
    }

    /**
     * Tried in order: description() as String or Component, tooltip(), then the built-in text
     * looked up by classId. An unknown id ends at the switch's default text.
     */
    private static String classDescription(PlayerProfileData profile) {
        Object value = readProfileClassValue(profile);
        if (value == null) return "Classe não definida.";

        Object description = invokeNoArgs(value, "description");
        if (description instanceof String text && !text.isBlank()) return text;
        if (description instanceof Component component && !component.getString().isBlank()) return component.getString();

        Object tooltip = invokeNoArgs(value, "tooltip");
        if (tooltip instanceof String text && !text.isBlank()) return text;

        return fallbackClassDescription(classId(value));
    }

    /**
     * The profile's class value is found by trying these public no-argument method names in order.
     * The first non-null result is used; null means no name matched or every match returned null.
     */
    private static Object readProfileClassValue(PlayerProfileData profile) {
        String[] methodNames = {
                "characterClass",
                "playerClass",
                "profileClass",
                "classType",
                "selectedClass",
                "clazz",
                "classe"
        };

        for (String methodName : methodNames) {
            Object value = invokeNoArgs(profile, methodName);
            if (value != null) return value;
        }

        return null;
    }

    /**
     * getMethod finds only public methods, including inherited ones. A missing method or an
     * exception thrown by the call is turned into null, so callers only see "no value".
     */
    private static Object invokeNoArgs(Object target, String methodName) {
        if (target == null) return null;

        try {
            Method method = target.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }

    /**
     * Produces the lowercase key that fallbackClassDescription expects: the enum name, else a
     * non-blank id(), else toString(). Example: enum constant MAGE gives "mage".
     */
    private static String classId(Object value) {
        if (value instanceof Enum<?> enumValue) {
            return enumValue.name().toLowerCase(Locale.ROOT);
        }

        Object id = invokeNoArgs(value, "id");
        if (id != null && !id.toString().isBlank()) {
            return id.toString().toLowerCase(Locale.ROOT);
        }

        return value.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Portuguese and English ids share each case, with and without accents where both are listed,
     * because classId only lowercases and does not strip accents.
     */
    private static String fallbackClassDescription(String id) {
        return switch (id) {
            case "guerreiro", "warrior" ->
                    "Bônus: +15% de dano com espadas comuns, lanças e machados. Não funciona com katanas, tantos, wakizashis ou nodachis.";
            case "mago", "mage" ->
                    "Escolhe dois elementos principais. Magias desses elementos recebem bônus; outras escolas recebem penalidade.";
            case "arqueiro", "archer" ->
                    "Bônus com arco e besta: +15% de dano de flecha e +15% de velocidade do projétil.";
            case "assassino", "assassin" ->
                    "Bônus com adagas, katanas, tantos, sais e wakizashis: +15% velocidade de ataque, movimento e dano crítico.";
            case "paladino", "paladin" ->
                    "Com espadas comuns, lanças e machados, aplica efeito de Smite V. Mortos-vivos, demônios e vampiros recebem +15% de dano.";
            case "necromante", "necromancer" ->
                    "Mortos-vivos ficam pacíficos. Abater mortos-vivos com foice coleta almas que podem ser invocadas como aliados por 1 minuto.";
            case "clerigo", "clérigo", "cleric" ->
                    "Poções fabricadas duram o dobro. Efeitos positivos principais recebem +20% de potência.";
            case "barbaro", "bárbaro", "barbarian" ->
                    "Bônus com machados pesados, martelos, clavas e espadões. Causa mais dano conforme perde vida.";
            case "druida", "druid" ->
                    "Bônus de Natureza com cajados, varinhas, totens e foices leves. Animais não atacam primeiro.";
            case "lutador", "monge", "fighter", "monk" ->
                    "Bônus: +30% de dano e velocidade de ataque com luvas, manoplas, soqueiras, cestus e armas de punho.";
            case "bardo", "bard" ->
                    "Bônus com instrumentos, rapieiras e adagas: +15% velocidade de ataque e movimento.";
            case "bruxo", "warlock" ->
                    "Bônus de Sangue e Ender com grimórios, cajados e varinhas. Também recebe mana extra.";
            case "cacador", "caçador", "hunter" ->
                    "Bônus contra criaturas e monstros. Projéteis recebem velocidade adicional.";
            case "ladino", "rogue" ->
                    "Bônus com adagas, rapieiras e espadas curtas. Causa dano extra pelas costas.";
            case "tanker", "cavaleiro", "knight" ->
                    "Recebe +30% de armadura. Cada ponto de armadura concede vida extra. Escudo não sofre quebra de defesa.";
            default ->
                    "Descrição da classe não encontrada.";
        };
    }

    /**
     * Underscores and hyphens become spaces, the text is lowercased, then each word is
     * capitalised. Example: "DARK_KNIGHT" gives "dark knight" and then "Dark Knight". Input that
     * is blank after normalising gives "Não definida".
     */
    private static String prettifyEnumName(String value) {
        String normalized = value.replace('_', ' ').replace('-', ' ').trim().toLowerCase(Locale.ROOT);

        if (normalized.isBlank()) {
            return "Não definida";
        }

        // Splitting on runs of whitespace collapses repeated separators; the isBlank check skips
        // the empty leading piece that split can produce.
        String[] words = normalized.split("\\s+");
        StringBuilder builder = new StringBuilder();

        for (String word : words) {
            if (word.isBlank()) continue;

            if (!builder.isEmpty()) {
                builder.append(' ');
            }

            builder.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1));
        }

        return builder.toString();
    }

    private static String safeName(String name) {
        return name == null || name.isBlank() ? "Não definido" : name;
    }

    /**
     * Only FEMALE and ASSEXUADO have their own labels; any other constant is shown as "Masculino".
     */
    private static String genderName(PlayerGender gender) {
        return switch (gender) {
            case FEMALE -> "Feminino";
            case ASSEXUADO -> "Assexuado";
            default -> "Masculino";
        };
    }

    /**
     * Both edges are inclusive, so a box of width 16 starting at x covers x to x + 16, i.e. 17
     * pixel columns.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Mutable hit area for one plus button. drawStatCard rewrites x, y and size every time the
     * card is drawn, and statId is the value sent to the server.
     */
    private static final class StatHitbox {
        final String statId;

        int x;
        int y;
        int size;

        private StatHitbox(String statId) {
            this.statId = statId;
        }
    }

    /**
     * Returning false keeps the game running underneath while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
