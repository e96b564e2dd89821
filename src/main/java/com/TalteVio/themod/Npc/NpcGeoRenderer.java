package com.TalteVio.themod.Npc;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer backed by NpcModel, with a shadow radius of 0.5 blocks.
 */
class NpcGeoRenderer extends GeoEntityRenderer<NpcEntity> {
    NpcGeoRenderer(EntityRendererProvider.Context context) {
        super(context, new NpcModel());
        this.shadowRadius = 0.5F;
    }
}
