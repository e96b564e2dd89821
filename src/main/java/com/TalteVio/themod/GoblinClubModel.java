/*
 * Supplies GeckoLib with one fixed geometry, texture and animation file for the goblin club. Each
 * getter ignores the item passed in, so every club looks the same.
 */
package com.TalteVio.themod;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GoblinClubModel extends GeoModel<GoblinClubItem> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("themod", "geo/goblin_club.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("themod", "textures/item/goblin_club.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("themod", "animations/goblin_club.animation.json");

    @Override
    public ResourceLocation getModelResource(GoblinClubItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GoblinClubItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GoblinClubItem animatable) {
        return ANIMATION;
    }
}
