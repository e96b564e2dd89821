/*
 * A melee item that cannot stack, whose damage, speed and knockback come from constructor
 * arguments and are turned into main-hand attribute modifiers, with a fixed reach bonus. The id
 * passed in names those modifiers and is stored so FighterGloveModel can choose geometry and
 * texture per glove variant. GeckoLib draws the item: createGeoRenderer supplies a provider that
 * builds its renderer on first request, and no animation controllers are registered.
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

public class FighterGloveItem extends Item implements GeoItem {
    /**
     * GeckoLib's per-item animation state, created as a field initializer so it exists before any
     * renderer asks for it.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private final ResourceLocation itemId;

    /**
     * createAttributes is static and runs before super, since the finished modifiers are part of
     * the Properties the item is built with.
     */
    public FighterGloveItem(ResourceLocation id, double attackDamage, double attackSpeed, double knockback) {
        super(new Properties().stacksTo(1).attributes(createAttributes(id, attackDamage, attackSpeed, knockback)));
        this.itemId = id;
    }

    /**
     * Read by FighterGloveModel to pick geometry and texture for this variant.
     */
    public ResourceLocation getItemId() {
        return this.itemId;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GeoItemRenderer<FighterGloveItem> renderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                // Built on the first request and reused for every later render of this item.
                if (renderer == null) {
                    renderer = new GeoItemRenderer<>(new FighterGloveModel());
                }
                return renderer;
            }
        });
    }

    /**
     * Left empty, so no controller drives animations and the glove renders in its static pose.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    private static ItemAttributeModifiers createAttributes(
            ResourceLocation id,
            double attackDamage,
            double attackSpeed,
            double knockback
    ) {
        // All four modifiers add a flat amount to the wearer's attribute, and only while the item
        // is in the main hand. Each modifier id is the item id plus a suffix, e.g.
        // themod:iron_fighter_gloves becomes themod:iron_fighter_gloves_attack_damage, so every
        // glove needs a distinct id to keep its modifiers apart. Reach is fixed at +0.45 for every
        // glove; the other three come from the arguments.
        return ItemAttributeModifiers.builder()
                .add(
                        Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_attack_damage"),
                                attackDamage,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_SPEED,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_attack_speed"),
                                attackSpeed,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_entity_range"),
                                0.45D,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_KNOCKBACK,
                        new AttributeModifier(
                                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_knockback"),
                                knockback,
                                AttributeModifier.Operation.ADD_VALUE
                        ),
                        EquipmentSlotGroup.MAINHAND
                )
                .build();
    }
}
