/*
 * Renders goblins with GoblinModel and adds an item layer that draws held items on two named hand
 * bones. The layer swaps main hand and offhand for left-handed goblins. It also rotates, shifts
 * and shrinks hand items so they sit in the model's grip, and leaves every other bone to the
 * default behavior.
 */
package com.TalteVio.themod.Goblin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public class GoblinRenderer extends GeoEntityRenderer<GoblinEntity> {
    /**
     * These must match bone names in the goblin geo model, or no item is drawn on that hand.
     */
    private static final String RIGHT_HAND_BONE = "RightHandItem";
    private static final String LEFT_HAND_BONE = "LeftHandItem";

    public GoblinRenderer(EntityRendererProvider.Context context) {
        super(context, new GoblinModel());
        this.shadowRadius = 0.45F;
        this.addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Override
            protected ItemStack getStackForBone(GeoBone bone, GoblinEntity animatable) {
                return switch (bone.getName()) {
                    // The right hand normally shows the main-hand item, and left-handed goblins
                    // swap the two stacks.
                    case RIGHT_HAND_BONE -> animatable.isLeftHanded() ? animatable.getOffhandItem() : animatable.getMainHandItem();
                    case LEFT_HAND_BONE -> animatable.isLeftHanded() ? animatable.getMainHandItem() : animatable.getOffhandItem();
                    default -> super.getStackForBone(bone, animatable);
                };
            }

            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, GoblinEntity animatable) {
                // The vanilla third-person hand transforms position the item, and the left-hand
                // bone gets the left-hand variant.
                return LEFT_HAND_BONE.equals(bone.getName())
                        ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                        : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            }

            @Override
            protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack,
                                              GoblinEntity animatable, MultiBufferSource bufferSource,
                                              float partialTick, int packedLight, int packedOverlay) {
                if (RIGHT_HAND_BONE.equals(bone.getName()) || LEFT_HAND_BONE.equals(bone.getName())) {
                    // Only the two hand bones tilt the item -90 degrees about X, nudge it, and
                    // scale it to 75% before the default draw. The translation happens in the
                    // rotated frame, so changing the order moves the item.
                    poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
                    poseStack.translate(0.0D, 0.02D, -0.06D);
                    poseStack.scale(0.75F, 0.75F, 0.75F);
                }
                super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
            }
        });
    }
}
