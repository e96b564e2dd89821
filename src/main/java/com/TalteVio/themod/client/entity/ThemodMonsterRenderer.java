package com.TalteVio.themod.client.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * One renderer for every monster whose resources follow GoblinModel's layout under its name:
 * "dwarf" loads themod:geo/dwarf.geo.json, themod:textures/entity/dwarf.png and
 * themod:animations/dwarf.animation.json.
 */
public class ThemodMonsterRenderer<T extends Entity & GeoEntity> extends GeoEntityRenderer<T> {
    /**
     * shadowRadius is in blocks. modelScale multiplies the model as its geo file gives it, so the
     * dwarf's 0.72 draws a 2-block humanoid about 1.44 blocks tall.
     */
    public ThemodMonsterRenderer(EntityRendererProvider.Context context, String name, float shadowRadius, float modelScale) {
        super(context, new MonsterModel<>(name));
        this.shadowRadius = shadowRadius;
        this.withScale(modelScale);
    }

    /**
     * Every monster of one name shares one model, texture and animation file.
     */
    private static final class MonsterModel<T extends Entity & GeoEntity> extends GeoModel<T> {
        private final ResourceLocation model;
        private final ResourceLocation texture;
        private final ResourceLocation animation;

        private MonsterModel(String name) {
            this.model = ResourceLocation.fromNamespaceAndPath("themod", "geo/" + name + ".geo.json");
            this.texture = ResourceLocation.fromNamespaceAndPath("themod", "textures/entity/" + name + ".png");
            this.animation = ResourceLocation.fromNamespaceAndPath("themod", "animations/" + name + ".animation.json");
        }

        @Override
        public ResourceLocation getModelResource(T animatable) {
            return model;
        }

        @Override
        public ResourceLocation getTextureResource(T animatable) {
            return texture;
        }

        @Override
        public ResourceLocation getAnimationResource(T animatable) {
            return animation;
        }
    }
}
