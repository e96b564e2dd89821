/*
 * Checks the Clérigo's potion bonus in two places: on effects gained by drinking a potion, and on
 * the contents of a potion thrown by the cleric. A Guerreiro serves as the control. drink writes
 * the contents onto a held vanilla potion and drinks it through the use and tick inputs.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

/** A Clérigo's potions last twice as long and their beneficial effects gain 20% potency. */
class ClericPotionTest {
    @Test
    void clericDrinkingAPotionGetsTheBlessedEffects() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Clérigo", "HUMANO");
        // Swiftness is the vanilla potion, so its brewed duration of 3600 ticks is the baseline
        // for doubling.
        drink(new PotionContents(Potions.SWIFTNESS));
        // Swiftness lasts 3600 ticks; doubled, less the ticks since it was drunk.
        assertEquals(7200, player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration(), 2);

        // Level III strength gains 20% (3.6, rounded to IV); harmful slowness keeps its level.
        drink(new PotionContents(Optional.empty(), Optional.empty(), List.of(
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100, 2), new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2))));
        // An amplifier of 2 is level III. 3 × 1.2 = 3.6 rounds to IV, which is amplifier 3.
        assertEquals(3, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // Harmful slowness keeps its level, but its 100-tick duration still doubles to 200.
        assertEquals(200, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration(), 2);

        // Another class drinks the potion as brewed.
        player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        drink(new PotionContents(Potions.SWIFTNESS));
        assertEquals(3600, player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration(), 2);
    }

    @Test
    void potionThrownByAClericCarriesTheBlessedEffects() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Clérigo", "HUMANO");
        ThrownPotion potion = new ThrownPotion(EntityType.POTION, player.level());
        potion.setOwner(player);
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.REGENERATION));
        potion.setItem(stack);
        // The effect is read from the entity's own item after addFreshEntity, so the change
        // happens when the potion joins the level. Regeneration's 900 ticks become 1800.
        player.level().addFreshEntity(potion);
        MobEffectInstance effect = potion.getItem().get(DataComponents.POTION_CONTENTS).getAllEffects().iterator().next();
        assertEquals(1800, effect.getDuration());
    }

    private static void drink(PotionContents contents) {
        TestWorld.run("give minecraft:potion");
        TestWorld.host().player().getMainHandItem().set(DataComponents.POTION_CONTENTS, contents);
        // Vanilla drinking takes 32 ticks, so the effects are present once this script returns.
        TestWorld.run("use", "tick 32");
    }
}
