/*
 * Gives every NpcEntity the same quest alert geometry, texture and animation from the themod
 * namespace as a GeckoLib model. Each getter ignores the entity passed to it and returns a fixed
 * resource.
 */
package com.TalteVio.themod.Npc;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NpcQuestAlertModel extends GeoModel<NpcEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("themod", "geo/quest_alert.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/quest_alert.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("themod", "animations/quest_alert.animation.json");

    @Override
    public ResourceLocation getModelResource(NpcEntity animatable) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(NpcEntity animatable) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(NpcEntity animatable) { return ANIMATION; }
}
