/*
 * Gathers the shared ARGB colours, layout numbers and static draw helpers used by the RPG menus.
 * Each helper draws at once into the GuiGraphics passed in and keeps no state. Panels and insets
 * are stacked filled rectangles, and text is either clipped with "..." or wrapped to a line
 * budget. The scrollbar and the race tier icons are sized from the numbers given, the icons from
 * three textures.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Race.PlayerRace;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shared RPG-menu palette and drawing helpers.
 */
public final class RpgGuiTheme {
    /**
     * Colours are ARGB: the top byte is alpha, so 0xFF means opaque.
     */
    public static final int TEXT = 0xFFF3F0E7;
    public static final int MUTED_TEXT = 0xFFB8A06A;
    public static final int TITLE = 0xFFFFD27A;
    public static final int ACCENT = 0xFFB77A2B;
    public static final int POSITIVE = 0xFF8FE388;
    public static final int NEGATIVE = 0xFFFF8A7A;
    public static final int ERROR = 0xFFFF6B6B;
    public static final int BACKDROP = 0xFF000000;

    public static final int PANEL_OUTLINE = 0xFFFFD27A;
    public static final int PANEL_HIGHLIGHT = 0xFF6B3E1E;
    /**
     * Alpha 0xF0 keeps the panel body slightly see-through; INSET_BACKGROUND uses 0xAA.
     */
    public static final int PANEL_BACKGROUND = 0xF0261A10;
    public static final int PANEL_HEADER = 0xE318120C;
    public static final int INSET_BORDER = 0xFF6B3E1E;
    public static final int INSET_BACKGROUND = 0xAA120C08;
    public static final int SOFT_INSET_BORDER = 0xFF5A4026;
    public static final int SCROLL_TRACK = 0xFF2B1E14;

    public static final int PANEL_MARGIN = 8;
    /**
     * Used by RebirthSelectionScreen as the total width or height subtracted from the window
     * before sizing its panel.
     */
    public static final int CONTENT_MARGIN = 16;
    public static final int SECTION_PADDING = 12;
    public static final int SECTION_GAP = 14;
    static final int HEADER_HEIGHT = 47;
    static final int FOOTER_HEIGHT = 39;
    public static final int WIDGET_HEIGHT = 22;

    /**
     * Five 8-px icons with 3-px gaps span 5*8 + 4*3 = 52 px.
     */
    private static final int TIER_ICON_COUNT = 5;
    private static final int TIER_ICON_SIZE = 8;
    private static final int TIER_ICON_GAP = 3;
    private static final int TIER_TEXTURE_SIZE = 8;

    private static final ResourceLocation INFO_BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/info_button.png");
    private static final ResourceLocation TIER_EMPTY_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/tier_empty.png");
    private static final ResourceLocation TIER_HALF_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/tier_half.png");
    private static final ResourceLocation TIER_FULL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/gui/tier_full.png");

    private RpgGuiTheme() {
    }

    public static void drawDim(GuiGraphics graphics, int width, int height) {
        // BACKDROP is fully opaque, so this hides everything behind the menu.
        graphics.fill(0, 0, width, height, BACKDROP);
    }

    public static void drawPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Draws nothing for a zero or negative size.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Layers, in order: a drop shadow offset 4 px, a 3-px outline, a 3-px header-coloured
        // band, then the body. Last come two 3-px highlight strips, 8 px in from the top and the
        // bottom.
        graphics.fill(x + 4, y + 4, x + width + 4, y + height + 4, 0x90000000);
        graphics.fill(x, y, x + width, y + height, PANEL_OUTLINE);
        graphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, PANEL_HEADER);
        graphics.fill(x + 6, y + 6, x + width - 6, y + height - 6, PANEL_BACKGROUND);
        graphics.fill(x + 8, y + 8, x + width - 8, y + 11, PANEL_HIGHLIGHT);
        graphics.fill(x + 8, y + height - 11, x + width - 8, y + height - 8, PANEL_HIGHLIGHT);
    }

    public static void drawInset(GuiGraphics graphics, int x, int y, int width, int height) {
        // Draws nothing unless both sides exceed 1 px.
        if (width <= 1 || height <= 1) {
            return;
        }
        graphics.fill(x, y, x + width, y + height, INSET_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, INSET_BACKGROUND);
    }

    public static void drawSoftInset(GuiGraphics graphics, int x, int y, int width, int height) {
        if (width <= 1 || height <= 1) {
            return;
        }
        graphics.fill(x, y, x + width, y + height, SOFT_INSET_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xAA1C120A);
    }

    public static void drawSectionTitle(GuiGraphics graphics, Font font, String text,
                                        int x, int y, int width) {
        // Clips the title to the width. A 1-px rule is drawn 11 px below y, just under the text
        // line.
        int safeWidth = Math.max(1, width);
        graphics.drawString(font, Component.literal(ellipsize(font, text, safeWidth)),
                x, y, TITLE, false);
        int lineY = y + 11;
        graphics.fill(x, lineY, x + safeWidth, lineY + 1, 0xAA6B3E1E);
    }

    public static void drawSectionTitleWithTier(GuiGraphics graphics, Font font, String text,
                                                PlayerRace race, int x, int y, int width) {
        // clampTier makes zero or negative tiers show no icons. The title then gets the full
        // width.
        boolean hasTier = race != null && clampTier(race.tier()) > 0;
        int iconsWidth = hasTier ? tierIconsWidth(race.tier()) : 0;
        // With icons, 52 px plus an 8-px gap are reserved on the right; a width of 200 leaves 140
        // px for the title. The title never gets less than 20 px, even if it then meets the icons.
        int titleWidth = Math.max(20, width - iconsWidth - (hasTier ? 8 : 0));
        String clippedTitle = ellipsize(font, text, titleWidth);

        graphics.drawString(font, Component.literal(clippedTitle), x, y, TITLE, false);

        if (hasTier) {
            drawTierIcons(graphics, race, x + Math.max(0, width - iconsWidth), y);
        }

        int lineY = y + 11;
        graphics.fill(x, lineY, x + Math.max(1, width), lineY + 1, 0xAA6B3E1E);
    }

    static void drawLabelValue(GuiGraphics graphics, Font font, String label, String value,
                               int labelX, int valueX, int y) {
        // Defaults the value's clipping edge to 120 px right of valueX.
        drawLabelValue(graphics, font, label, value, labelX, valueX, valueX + 120, y);
    }

    static void drawLabelValue(GuiGraphics graphics, Font font, String label, String value,
                               int labelX, int valueX, int rightEdge, int y) {
        // The label gets a colon appended and is not clipped; only the value is clipped, to the
        // span between valueX and rightEdge.
        graphics.drawString(font, Component.literal(label + ":"), labelX, y, MUTED_TEXT, false);
        int valueWidth = Math.max(1, rightEdge - valueX);
        graphics.drawString(font, Component.literal(ellipsize(font, value, valueWidth)),
                valueX, y, TEXT, false);
    }

    public static void drawCenteredEllipsized(GuiGraphics graphics, Font font, String text,
                                              int centerX, int y, int maxWidth, int color) {
        Component clipped = Component.literal(ellipsize(font, text, Math.max(1, maxWidth)));
        // Centres on the clipped text's width, so shortened titles stay centred.
        graphics.drawString(font, clipped, centerX - font.width(clipped) / 2, y, color, false);
    }

    /**
     * Returns "" for null or empty text, a non-positive width, or a width too narrow for "...".
     * Text that fits comes back unchanged. Otherwise it returns the longest prefix that fits with
     * "..." appended. If every character were 6 px wide and maxWidth 30, "abcdef" gives "ab..."
     * (12 + 18 = 30).
     */
    public static String ellipsize(Font font, String text, int maxWidth) {
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = font.width(ellipsis);
        if (ellipsisWidth > maxWidth) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Each step re-measures the whole candidate prefix rather than summing
            // single-character widths.
            String next = builder.toString() + text.charAt(i);
            if (font.width(next) + ellipsisWidth > maxWidth) {
                break;
            }
            builder.append(text.charAt(i));
        }
        return builder + ellipsis;
    }

    /**
     * Returns the Y below the last drawn line so callers can stack content, or y unchanged when
     * nothing is drawn. Lines past maxLines are dropped without any ellipsis.
     */
    public static int drawWrapped(GuiGraphics graphics, Font font, Component text,
                                  int x, int y, int maxWidth, int color,
                                  int lineHeight, int maxLines) {
        if (maxWidth <= 0 || maxLines <= 0) {
            return y;
        }
        List<FormattedCharSequence> lines = font.split(text, maxWidth);
        int count = Math.min(lines.size(), maxLines);
        for (int i = 0; i < count; i++) {
            graphics.drawString(font, lines.get(i), x, y, color, false);
            y += lineHeight;
        }
        return y;
    }

    static int drawWrappedUntil(GuiGraphics graphics, Font font, String text,
                                int x, int y, int maxWidth, int bottomY,
                                int color, int lineHeight) {
        // Fits as many lines as the space to bottomY allows. With y 65, bottomY 100 and lineHeight
        // 10, that is 3 lines; null text draws nothing.
        int availableHeight = Math.max(0, bottomY - y);
        int maxLines = availableHeight / Math.max(1, lineHeight);
        return drawWrapped(graphics, font, Component.literal(text == null ? "" : text),
                x, y, maxWidth, color, lineHeight, maxLines);
    }

    public static int wrappedHeight(Font font, String text, int maxWidth, int lineHeight) {
        if (maxWidth <= 0 || text == null || text.isEmpty()) {
            return 0;
        }
        // Counts the same split as drawWrapped but applies no line cap, so it can exceed the
        // height actually drawn.
        return font.split(Component.literal(text), maxWidth).size() * lineHeight;
    }

    public static void drawScreenFrame(GuiGraphics graphics, Font font, int screenWidth,
                                       int screenHeight, int panelLeft, int panelTop,
                                       int panelWidth, int panelHeight, String title,
                                       String subtitle) {
        drawDim(graphics, screenWidth, screenHeight);
        drawPanel(graphics, panelLeft, panelTop, panelWidth, panelHeight);
        drawCenteredEllipsized(graphics, font, title, screenWidth / 2, panelTop + 10,
                Math.max(1, panelWidth - 36), TITLE);
        // The subtitle is drawn only when it has visible characters.
        if (subtitle != null && !subtitle.isBlank()) {
            drawCenteredEllipsized(graphics, font, subtitle, screenWidth / 2, panelTop + 29,
                    Math.max(1, panelWidth - 36), MUTED_TEXT);
        }
    }

    /**
     * Draws nothing when there is nothing to scroll. The track is 3 px wide, 6 px in from the
     * right edge, with 4 px of padding at the top and bottom.
     */
    public static void drawScrollbar(GuiGraphics graphics, int viewportX, int viewportY,
                                     int viewportWidth, int viewportHeight, int scroll,
                                     int maxScroll, int contentHeight) {
        if (maxScroll <= 0 || viewportHeight <= 0 || contentHeight <= 0) {
            return;
        }
        int x = viewportX + viewportWidth - 6;
        int y = viewportY + 4;
        int height = Math.max(1, viewportHeight - 8);
        graphics.fill(x, y, x + 3, y + height, SCROLL_TRACK);
        // Thumb length follows viewport/content, at least 16 px and capped at the track. A 200-px
        // viewport over 400 px of content gives a track of 192, a thumb of 96 and travel of 96;
        // scroll 100 of 200 puts the thumb 48 px down.
        int thumb = Math.max(16,
                (int) Math.round(height * (viewportHeight / (double) Math.max(1, contentHeight))));
        thumb = Math.min(height, thumb);
        int travel = Math.max(1, height - thumb);
        int thumbY = y + (int) Math.round(travel * (scroll / (double) Math.max(1, maxScroll)));
        graphics.fill(x, thumbY, x + 3, thumbY + thumb, ACCENT);
    }

    public static void drawInfoButton(GuiGraphics graphics, Font font, int x, int y,
                                      int size, boolean hovered) {
        if (size <= 0) {
            return;
        }
        // The border brightens on hover, and hover also adds a translucent tint over the dark
        // interior.
        int border = hovered ? TITLE : ACCENT;
        graphics.fill(x, y, x + size, y + size, border);
        graphics.fill(x + 1, y + 1, x + size - 1, y + size - 1, 0xFF050302);
        if (hovered) {
            graphics.fill(x + 2, y + 2, x + size - 2, y + size - 2, 0x404A2A14);
        }
        int iconSize = Math.max(1, size - 4);
        // Scales the full 32x32 texture into a square 2 px inside the border.
        graphics.blit(INFO_BUTTON_TEXTURE, x + 2, y + 2, iconSize, iconSize,
                0.0F, 0.0F, 32, 32, 32, 32);
    }

    public static boolean isInside(double mouseX, double mouseY, int x, int y,
                                   int width, int height) {
        // Inclusive on every edge, so a point exactly at x + width counts as inside.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    static void drawStatCard(GuiGraphics graphics, Font font, String label, int value,
                             int x, int y, int width, int height) {
        drawSoftInset(graphics, x, y, width, height);
        String valueText = Integer.toString(value);
        // Centres one text line vertically, nudged up 1 px. A height of 20 with a 9-px line puts
        // the text at y+4.
        int contentY = y + Math.max(0, (height - font.lineHeight) / 2) - 1;
        int valueWidth = font.width(valueText);
        // The value is right-aligned 4 px from the edge, and the label is clipped to end 6 px
        // before the value.
        int valueX = x + width - 4 - valueWidth;
        int labelX = x + 4;
        int labelWidth = Math.max(1, valueX - labelX - 6);
        graphics.drawString(font, Component.literal(ellipsize(font, label, labelWidth)),
                labelX, contentY, MUTED_TEXT, false);
        graphics.drawString(font, Component.literal(valueText), valueX, contentY, TITLE, false);
    }

    public static void drawStatDescriptionCard(GuiGraphics graphics, Font font, String label,
                                               int value, int x, int y, int width, int height) {
        drawSoftInset(graphics, x, y, width, height);

        int padding = 4;
        // Unlike drawStatCard, the text row sits at a fixed 2 px below the top rather than being
        // centred.
        int topY = y + 2;
        int rightEdge = x + width - padding;

        String valueText = Integer.toString(value);
        int valueWidth = font.width(valueText);
        int valueX = rightEdge - valueWidth;

        int labelX = x + padding;
        int labelWidth = Math.max(1, valueX - labelX - 6);
        graphics.drawString(font, Component.literal(ellipsize(font, label, labelWidth)),
                labelX, topY, MUTED_TEXT, false);
        graphics.drawString(font, Component.literal(valueText), valueX, topY, TITLE, false);
    }

    static String statDescription(String label) {
        if (label == null) {
            return "";
        }
        // Accepts both accented and unaccented spellings; null yields "" and unknown labels get
        // the generic line.
        return switch (label) {
            case "Força", "Forca" -> "Aumenta o ataque e o impacto dos golpes.";
            case "Destreza" -> "Melhora velocidade e precisão.";
            case "Saúde", "Saude" -> "Aumenta a vida máxima.";
            case "Defesa" -> "Reduz o dano recebido.";
            case "Estamina" -> "Aumenta fôlego e resistência.";
            case "Inteligência", "Inteligencia" -> "Aumenta mana e poder mágico.";
            default -> "Aprimora este atributo.";
        };
    }

    static double clampTier(double tier) {
        // Clamps into the icon range 0..5.
        return Math.max(0, Math.min(TIER_ICON_COUNT, tier));
    }

    static int tierIconsWidth() {
        return (TIER_ICON_COUNT * TIER_ICON_SIZE) + ((TIER_ICON_COUNT - 1) * TIER_ICON_GAP);
    }

    /**
     * The tier is ignored: all five icons are always drawn, so the width is always 52.
     */
    static int tierIconsWidth(double tier) {
        return tierIconsWidth();
    }

    static String tierText(double tier) {
        double safeTier = clampTier(tier);
        // Values within 0.001 of a whole number print without decimals: 3.0 becomes "3", 2.9995
        // becomes "3" and 2.5 stays "2.5". Input is clamped first, so 7 prints "5".
        if (Math.abs(safeTier - Math.rint(safeTier)) < 0.001) {
            return Integer.toString((int) Math.rint(safeTier));
        }
        return Double.toString(safeTier);
    }

    static void drawTierBadge(GuiGraphics graphics, Font font, double tier,
                              int x, int y, int width) {
        double safeTier = clampTier(tier);
        int iconsWidth = tierIconsWidth(safeTier);
        // Right-aligns the icon row within the given width.
        int iconX = x + Math.max(0, width - iconsWidth);
        drawTierIcons(graphics, safeTier, iconX, y);
    }

    static void drawTierIcons(GuiGraphics graphics, PlayerRace race, int x, int y) {
        drawTierIcons(graphics, race == null ? 0 : race.tier(), x, y);
    }

    static void drawTierIcons(GuiGraphics graphics, double tier, int x, int y) {
        double safeTier = clampTier(tier);
        for (int i = 0; i < TIER_ICON_COUNT; i++) {
            // Each icon takes the tier minus its index, clamped to 0..1. Tier 2.5 gives 1, 1, 0.5,
            // 0, 0, which draws full, full, half, empty, empty, with icons 11 px apart.
            double fill = Math.max(0, Math.min(1, safeTier - i));
            ResourceLocation texture = selectTierTexture(fill);
            int iconX = x + i * (TIER_ICON_SIZE + TIER_ICON_GAP);
            drawTierTexture(graphics, texture, iconX, y);
        }
    }

    private static ResourceLocation selectTierTexture(double fill) {
        // Any fraction between the two tolerances uses the half texture, so fills of 0.2 and 0.8
        // look the same.
        if (fill >= 0.999) {
            return TIER_FULL_TEXTURE;
        }
        if (fill > 0.001) {
            return TIER_HALF_TEXTURE;
        }
        return TIER_EMPTY_TEXTURE;
    }

    private static void drawTierTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y) {
        // Draws the whole 8x8 texture at 1:1 scale.
        graphics.blit(texture, x, y, 0.0F, 0.0F, TIER_TEXTURE_SIZE, TIER_TEXTURE_SIZE,
                TIER_TEXTURE_SIZE, TIER_TEXTURE_SIZE);
    }
}
