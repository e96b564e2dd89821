/*
 * Supplies GeckoLib with the model, texture and animation for each NpcEntity from the entity's
 * stored resource strings through NpcResourceIds. For the texture it asks NpcSkinTextureCache for
 * a skin from the entity's skin URL, with the entity's texture resource as the fallback.
 */
package com.TalteVio.themod.Npc;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class NpcModel extends GeoModel<NpcEntity> {
    @Override
    public ResourceLocation getModelResource(NpcEntity animatable) {
        return NpcResourceIds.model(animatable == null ? "" : animatable.getModelResource());
    }

    @Override
    public ResourceLocation getTextureResource(NpcEntity animatable) {
        if (animatable == null) {
            return NpcResourceIds.defaultTexture();
        }
        ResourceLocation fallbackTexture = NpcResourceIds.texture(animatable.getTextureResource());
        return NpcSkinTextureCache.getOrLoad(animatable.getSkinUrl(), fallbackTexture);
    }

    @Override
    public ResourceLocation getAnimationResource(NpcEntity animatable) {
        return NpcResourceIds.animation(animatable.getAnimationResource());
    }
}
