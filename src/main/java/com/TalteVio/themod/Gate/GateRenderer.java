/*
 * Draws gates through GeckoLib with no shadow, scaling the whole model by the gate size and
 * tipping it flat when the rotation is 90 or more. The name tag is drawn after the pose is popped,
 * so it is neither scaled nor rotated. A flag makes shouldShowName return false while the parent
 * draws the model, so the tag is not drawn twice.
 */
package com.TalteVio.themod.Gate;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GateRenderer extends GeoEntityRenderer<GateEntity> {
    private boolean suppressNameTag;

    public GateRenderer(EntityRendererProvider.Context context) {
        super(context, new GateModel());
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(GateEntity gate, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // This is decided before the flag is set, because shouldShowName returns false once
        // suppressNameTag is true.
        boolean renderNameAfterModel = !suppressNameTag && super.shouldShowName(gate);
        poseStack.pushPose();
        float scale = gate.getGateSize();
        poseStack.scale(scale, scale, scale);
        // The translate acts in scaled space, so the model moves back by 0.5 × size blocks before
        // rotating 90° about X.
        if (gate.getGateRotation() >= 90.0f) {
            poseStack.translate(0.0, 0.0, -0.5);
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));
        }
        suppressNameTag = true;
        try {
            super.render(gate, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        } finally {
            suppressNameTag = false;
            poseStack.popPose();
        }

        if (renderNameAfterModel) {
            super.renderNameTag(gate, gate.getDisplayName(), poseStack, bufferSource, packedLight, partialTick);
        }
    }

    @Override
    public boolean shouldShowName(GateEntity gate) {
        // Hidden while the scaled model renders; render() draws the name tag afterwards at world scale.
        return !suppressNameTag && super.shouldShowName(gate);
    }
}
