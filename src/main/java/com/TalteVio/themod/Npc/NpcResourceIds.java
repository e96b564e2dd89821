/*
 * Turns user-entered strings into resource ids for an NPC's model, animation and texture. Null,
 * blank or unparsable input falls back to the bundled defaults. Model and animation paths get the
 * folder prefix and file suffix added when they are missing, while texture ids are used exactly as
 * parsed.
 */
package com.TalteVio.themod.Npc;

import net.minecraft.resources.ResourceLocation;

public final class NpcResourceIds {
    private static final ResourceLocation DEFAULT_MODEL = ResourceLocation.fromNamespaceAndPath("themod", "geo/npc.geo.json");
    private static final ResourceLocation DEFAULT_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/npc.png");
    private static final ResourceLocation DEFAULT_ANIMATION = ResourceLocation.fromNamespaceAndPath("themod", "animations/npc.animation.json");

    private NpcResourceIds() { }

    public static ResourceLocation model(String raw) { return parseModelOrAnimation(raw, "geo/", ".geo.json", DEFAULT_MODEL); }
    public static ResourceLocation animation(String raw) { return parseModelOrAnimation(raw, "animations/", ".animation.json", DEFAULT_ANIMATION); }

    public static ResourceLocation texture(String raw) {
        if (raw == null || raw.isBlank()) return DEFAULT_TEXTURE;
        // No prefix or suffix is added here, so a texture must be given as its full path,
        // including the file extension.
        ResourceLocation parsed = ResourceLocation.tryParse(raw.trim());
        return parsed == null ? DEFAULT_TEXTURE : parsed;
    }

    public static ResourceLocation defaultTexture() { return DEFAULT_TEXTURE; }

    private static ResourceLocation parseModelOrAnimation(String raw, String prefix, String suffix, ResourceLocation fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        ResourceLocation parsed = ResourceLocation.tryParse(raw.trim());
        if (parsed == null) return fallback;

        String path = parsed.getPath();
        // For example, "mymod:robot" becomes mymod:geo/robot.geo.json, and
        // "mymod:geo/robot.geo.json" is left as it is. Input with no namespace gets minecraft from
        // tryParse.
        if (!path.startsWith(prefix)) path = prefix + path;
        if (!path.endsWith(suffix)) path = path + suffix;
        return ResourceLocation.fromNamespaceAndPath(parsed.getNamespace(), path);
    }
}
