/*
 * Points GeckoLib at one fixed model, texture and animation file in the themod namespace. Every
 * goblin uses the same three files, whatever its state.
 */
package com.TalteVio.themod.Goblin;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GoblinModel extends GeoModel<GoblinEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("themod", "geo/goblin.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/goblin.png");
    /**
     * This file must contain the animation.goblin clip names that GoblinEntity refers to.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("themod", "animations/goblin.animation.json");

    @Override
    public ResourceLocation getModelResource(GoblinEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(GoblinEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(GoblinEntity animatable) {
        return ANIMATION;
    }
}
