// Stand-in for Minecraft 1.21.1's EntityRenderer: drawing an entity does nothing; the name-tag rule is kept.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * renderNameTag draws nothing here, unlike Minecraft's, and the constructor ignores its context,
 * which Minecraft's reads for its dispatcher and font.
 */
public abstract class EntityRenderer<T extends Entity> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (shouldShowName(entity)) {
            renderNameTag(entity, entity.getDisplayName(), poseStack, bufferSource, packedLight, partialTick);
        }
    }

    protected boolean shouldShowName(T entity) {
        return entity.isCustomNameVisible() && entity.hasCustomName();
    }

    protected void renderNameTag(T entity, Component name, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
    }
}
