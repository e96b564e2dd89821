/*
 * Gives any entity type the base entity renderer with a 0.35 shadow radius and reports the vanilla
 * wide Steve player skin as its texture, whatever the entity.
 */
package com.TalteVio.themod.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SafeEntityRenderer<T extends Entity> extends EntityRenderer<T> {

    /**
     * withDefaultNamespace resolves to the vanilla minecraft namespace, so this is the game's own
     * player skin, not a mod asset.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public SafeEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.35f;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return TEXTURE;
    }
}
