/*
 * A rare melee staff that cannot stack, built for the Iron's Spells library. The constructor picks
 * one of five schools and builds main-hand modifiers: flat melee stats, small percentage boosts to
 * spell power and mana, and one extra boost to the spell power of the chosen school. The school is
 * kept so the tooltip can name it.
 */
package com.TalteVio.themod;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class MageStaffItem extends Item {
    /**
     * Each constant selects one spell power attribute in createAttributes and one tooltip key,
     * formed from its lower-cased name.
     */
    public enum School {
        FIRE,
        WATER,
        EARTH,
        AIR,
        DARK
    }

    private final School school;

    public MageStaffItem(ResourceLocation id, School school) {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.RARE)
                .attributes(createAttributes(id, school)));
        this.school = school;
    }

    /**
     * Melee stats add flat amounts, while spell power and max mana use ADD_MULTIPLIED_BASE, which
     * adds a fraction of the base value: a max mana base of 100 gains 3 from 0.03.
     */
    private static ItemAttributeModifiers createAttributes(ResourceLocation id, School school) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, modifier(id, "attack_damage", 5.0D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, modifier(id, "attack_speed", -2.2D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ENTITY_INTERACTION_RANGE, modifier(id, "entity_range", 1.1D, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(AttributeRegistry.SPELL_POWER, modifier(id, "spell_power", 0.02D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND)
                .add(AttributeRegistry.MAX_MANA, modifier(id, "max_mana", 0.03D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);

        // The switch is a statement, so a new School constant without its own case compiles but
        // gets no school bonus. Schools map to Iron's Spells attributes: WATER to ice, EARTH to
        // nature, AIR to evocation, DARK to eldritch.
        switch (school) {
            case FIRE -> builder.add(AttributeRegistry.FIRE_SPELL_POWER, modifier(id, "school_power", 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
            case WATER -> builder.add(AttributeRegistry.ICE_SPELL_POWER, modifier(id, "school_power", 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
            case EARTH -> builder.add(AttributeRegistry.NATURE_SPELL_POWER, modifier(id, "school_power", 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
            case AIR -> builder.add(AttributeRegistry.EVOCATION_SPELL_POWER, modifier(id, "school_power", 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
            case DARK -> builder.add(AttributeRegistry.ELDRITCH_SPELL_POWER, modifier(id, "school_power", 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND);
        }

        return builder.build();
    }

    /**
     * Builds the modifier id as the item id path, a slash and the suffix, e.g.
     * themod:fire_staff/spell_power; the school bonus always uses suffix school_power, whatever
     * the school.
     */
    private static AttributeModifier modifier(ResourceLocation id, String suffix, double amount, AttributeModifier.Operation operation) {
        return new AttributeModifier(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "/" + suffix),
                amount,
                operation
        );
    }

    /**
     * Adds the library line and then the school line before the default tooltip, e.g. school FIRE
     * reads key tooltip.themod.mage_staff.school.fire.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.themod.mage_staff.irons").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.translatable("tooltip.themod.mage_staff.school." + this.school.name().toLowerCase()).withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
