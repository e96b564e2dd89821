/*
 * Feeds GeckoLib the gate's model, texture and animation files. Model and texture follow the
 * entity's variant and fall back to the blue files when no entity is given, while every variant
 * shares one animation file.
 */
package com.TalteVio.themod.Gate;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GateModel extends GeoModel<GateEntity> {
    private static final ResourceLocation DEFAULT_MODEL = ResourceLocation.fromNamespaceAndPath("themod", "geo/gate_blue.geo.json");
    private static final ResourceLocation DEFAULT_TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/gate_blue.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("themod", "animations/gate.animation.json");

    @Override
    public ResourceLocation getModelResource(GateEntity animatable) {
        // GeckoLib can ask with a null animatable, so both resource methods guard against it and
        // return the blue defaults.
        return animatable == null ? DEFAULT_MODEL : animatable.getVariant().modelResource();
    }

    @Override
    public ResourceLocation getTextureResource(GateEntity animatable) {
        return animatable == null ? DEFAULT_TEXTURE : animatable.getVariant().textureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(GateEntity animatable) {
        return ANIMATION;
    }
}
