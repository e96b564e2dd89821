/*
 * Lists the five gate colours, each with a numeric id and a lowercase name. The name builds the
 * translation key and the GeckoLib paths; RED, for example, gives geo/gate_red.geo.json and
 * textures/entity/gate_red.png. byId and byName turn stored ids and typed names back into
 * constants.
 */
package com.TalteVio.themod.Gate;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public enum GateVariant {
    BLUE(0, "blue"),
    GREEN(1, "green"),
    RED(2, "red"),
    PURPLE(3, "purple"),
    BLACK(4, "black");

    /**
     * These are the names byName accepts, in constant order; they must be kept in step with each
     * resourceName by hand.
     */
    public static final String[] COMMAND_NAMES = {"blue", "green", "red", "purple", "black"};

    private final int id;
    private final String resourceName;
    private final String translationKey;
    private final ResourceLocation modelResource;
    private final ResourceLocation textureResource;

    GateVariant(int id, String resourceName) {
        this.id = id;
        this.resourceName = resourceName;
        this.translationKey = "entity.themod.gate." + resourceName;
        this.modelResource = ResourceLocation.fromNamespaceAndPath("themod", "geo/gate_" + resourceName + ".geo.json");
        this.textureResource = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/gate_" + resourceName + ".png");
    }

    public int id() {
        return id;
    }

    public Component displayName() {
        return Component.translatable(translationKey);
    }

    /**
     * Names that differ from their constants are PURPLE, which uses LIGHT_PURPLE, and BLACK, which
     * uses DARK_GRAY.
     */
    public ChatFormatting nameColor() {
        return switch (this) {
            case BLUE -> ChatFormatting.BLUE;
            case GREEN -> ChatFormatting.GREEN;
            case RED -> ChatFormatting.RED;
            case PURPLE -> ChatFormatting.LIGHT_PURPLE;
            case BLACK -> ChatFormatting.DARK_GRAY;
        };
    }

    public ResourceLocation modelResource() {
        return modelResource;
    }

    public ResourceLocation textureResource() {
        return textureResource;
    }

    /**
     * An unknown id falls back to BLUE instead of null; for example, 7 gives BLUE.
     */
    public static GateVariant byId(int id) {
        for (GateVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }
        return BLUE;
    }

    /**
     * The name is trimmed and lowercased with Locale.ROOT, so " Purple " matches PURPLE. A null or
     * unknown name returns null, which callers must handle.
     */
    public static GateVariant byName(String rawName) {
        if (rawName == null) {
            return null;
        }
        String normalized = rawName.trim().toLowerCase(Locale.ROOT);
        for (GateVariant variant : values()) {
            if (variant.resourceName.equals(normalized)) {
                return variant;
            }
        }
        return null;
    }
}
