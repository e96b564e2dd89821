/*
 * A damageable two-handed-style club item with fixed main-hand stats, drawn by GeckoLib. The
 * constructor gives it 100 durability and builds its attribute modifiers from the id, which only
 * names them. createGeoRenderer hands GeckoLib a provider that builds one GoblinClubModel renderer
 * on first use, and no animation controllers are registered.
 */
package com.TalteVio.themod;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class GoblinClubItem extends Item implements GeoItem {
    /**
     * Maximum damage the club takes before it breaks; giving an item durability also limits its
     * stack size to one.
     */
    public static final int DURABILITY = 100;

    /**
     * Per-item animation state required by GeoItem, created as a field initializer.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public GoblinClubItem(ResourceLocation id) {
        super(new Properties()
                .durability(DURABILITY)
                .attributes(createAttributes(id)));
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GeoItemRenderer<GoblinClubItem> renderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                // Created on the first request and reused afterwards.
                if (renderer == null) {
                    renderer = new GeoItemRenderer<>(new GoblinClubModel());
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    /**
     * All values are flat additions in the main hand only: +8 attack damage, -2.75 attack speed,
     * +0.85 reach and +1 knockback. The id only builds the modifier names, e.g. themod:goblin_club
     * gives themod:goblin_club_attack_speed.
     */
    private static ItemAttributeModifiers createAttributes(ResourceLocation id) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_attack_damage"),
                        8.0D,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.MAINHAND
        );
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_attack_speed"),
                        -2.75D,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.MAINHAND
        );
        builder.add(
                Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_entity_range"),
                        0.85D,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.MAINHAND
        );
        builder.add(
                Attributes.ATTACK_KNOCKBACK,
                new AttributeModifier(
                        ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_knockback"),
                        1.0D,
                        AttributeModifier.Operation.ADD_VALUE
                ),
                EquipmentSlotGroup.MAINHAND
        );
        return builder.build();
    }
}
