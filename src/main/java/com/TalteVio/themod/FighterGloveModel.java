/*
 * Tells GeckoLib which resources draw a FighterGloveItem. Geometry is looked up from the item id's
 * path under the themod namespace, the texture comes from a fixed table of vanilla block textures
 * keyed on that same path, and every glove shares one animation file.
 */
package com.TalteVio.themod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FighterGloveModel extends GeoModel<FighterGloveItem> {
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("themod", "animations/empty.animation.json");

    @Override
    public ResourceLocation getModelResource(FighterGloveItem animatable) {
        ResourceLocation itemId = animatable.getItemId();
        // Only the path of the id is used and the namespace is replaced with themod, e.g.
        // themod:iron_fighter_gloves resolves to themod:geo/iron_fighter_gloves.geo.json.
        return ResourceLocation.fromNamespaceAndPath("themod", "geo/" + itemId.getPath() + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(FighterGloveItem animatable) {
        // Five paths each get a matching vanilla block texture; any other path, including a glove
        // id not listed here, falls through to brown wool.
        return switch (animatable.getItemId().getPath()) {
            case "chainmail_fighter_gloves" -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_bars.png");
            case "gold_fighter_gloves" -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/gold_block.png");
            case "iron_fighter_gloves" -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_block.png");
            case "diamond_fighter_gloves" -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/diamond_block.png");
            case "netherite_fighter_gloves" -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/netherite_block.png");
            default -> ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/brown_wool.png");
        };
    }

    @Override
    public ResourceLocation getAnimationResource(FighterGloveItem animatable) {
        return ANIMATION;
    }
}
