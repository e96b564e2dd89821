package com.TalteVio.themod.Npc;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * GeckoLib renderer backed by NpcModel, with a shadow radius of 0.5 blocks. A quest NPC also gets
 * NpcQuestAlertModel drawn over it by a second renderer.
 */
class NpcGeoRenderer extends GeoEntityRenderer<NpcEntity> {
    private final GeoEntityRenderer<NpcEntity> questAlertRenderer;

    NpcGeoRenderer(EntityRendererProvider.Context context) {
        super(context, new NpcModel());
        this.shadowRadius = 0.5F;
        // The alert shows no name tag of its own, so the NPC's name is drawn only once.
        this.questAlertRenderer = new GeoEntityRenderer<>(context, new NpcQuestAlertModel()) {
            @Override
            public boolean shouldShowName(NpcEntity npc) {
                return false;
            }
        };
    }

    /**
     * The alert is drawn with the same pose and light as the NPC, and only while isQuestNpc() is
     * true, the same test that drives the quest_alert animation controller.
     */
    @Override
    public void render(NpcEntity npc, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        super.render(npc, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        if (npc.isQuestNpc()) {
            questAlertRenderer.render(npc, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }
    }
}
