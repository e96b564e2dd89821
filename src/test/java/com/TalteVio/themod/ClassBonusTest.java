/*
 * Measures class bonuses through in-game effects rather than profile fields. It compares health
 * lost by an unarmored zombie with the player's attack damage, inspects attribute modifiers under
 * themod:class/ ids, and reads damage and speed from a freshly added arrow. It also watches zombie
 * targeting. Each scenario resets the player and creates a character with createCharacter before
 * acting.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Class bonuses as a player meets them: melee hits on a summoned zombie, the attribute bonuses
 * that follow the weapon in hand, an arrow shot with a bow, and undead that ignore a Necromante.
 */
class ClassBonusTest {
    @Test
    void warriorWithSwordDealsFifteenPercentMore() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Against a target without armor a level-1 hit takes the attack damage, times the bonus.
        assertEquals(1.0F, healthLostToOneHit() / attackDamage(player), 0.001F);
        TestWorld.run("give minecraft:iron_sword");
        assertEquals(1.15F, healthLostToOneHit() / attackDamage(player), 0.001F);

        // A class without a melee bonus hits for the plain attack damage with the sword too.
        player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Mago", "HUMANO");
        TestWorld.run("give minecraft:iron_sword");
        assertEquals(1.0F, healthLostToOneHit() / attackDamage(player), 0.001F);
    }

    private static float attackDamage(ServerPlayer player) {
        return (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void heldBonusesFollowTheWeaponAndTheTankerNeedsNone() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Assassino", "HUMANO");
        // Reuses the shared test registration, so the dagger exists however the tests are ordered.
        ClassWeaponTagsTest.testItem("steel_dagger", new Item(new Item.Properties()));
        TestWorld.run("give themod_test:steel_dagger");
        AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
        assertEquals(0.15D, speed.getModifier(id("assassin_attack_speed")).amount());
        // Emptying the hand and ticking removes the modifier, so the bonus is re-evaluated from
        // the held item each tick.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        TestWorld.run("tick");
        assertNull(speed.getModifier(id("assassin_attack_speed")));

        // Tanker: +30% armor, then each armor point is one heart (2 health).
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Tanker", "HUMANO");
        AttributeInstance armor = player.getAttribute(Attributes.ARMOR);
        // The armor bonus is multiplicative: the total value is 1.3 times the base.
        assertEquals(armor.getBaseValue() * 1.3D, armor.getValue(), 1.0E-6D);
        // The health modifier equals armor times 2, so 10 armor would add 20 health.
        assertEquals(player.getArmorValue() * 2.0D, player.getAttribute(Attributes.MAX_HEALTH).getModifier(id("tanker_health")).amount(), 1.0E-6D);
    }

    @Test
    void archerShotFromABowInEitherHandIsFasterAndHarder() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Arqueiro", "HUMANO");
        // Holding the bow in the off hand tests the "either hand" case.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BOW));
        Arrow arrow = new Arrow(EntityType.ARROW, player.level());
        arrow.setOwner(player);
        arrow.setDeltaMovement(new Vec3(0.0D, 0.0D, 2.0D));
        player.level().addFreshEntity(arrow);
        // Vanilla arrows start at 2.0 base damage, so 2.3 is a 15% gain. The z speed of 2.0
        // likewise becomes 2.3, both applied when the arrow joins the level.
        assertEquals(2.3D, arrow.getBaseDamage(), 1.0E-9D);
        assertEquals(2.3D, arrow.getDeltaMovement().z, 1.0E-9D);
    }

    @Test
    void undeadLeaveANecromancerAloneEvenWhenHit() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Necromante", "HUMANO");
        Zombie zombie = summonZombie();
        // The player attacks first, so even a provoked undead must leave the Necromante
        // untargeted.
        TestWorld.run("attack", "tick 5");
        assertNull(zombie.getTarget());

        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        zombie = summonZombie();
        TestWorld.run("tick 5");
        // The Guerreiro is targeted within five ticks, which shows the zombie would normally
        // aggro.
        assertSame(player, zombie.getTarget());
    }

    private static Zombie summonZombie() {
        TestWorld.run("summon minecraft:zombie");
        Zombie zombie = null;
        // Keeps the last living zombie the level's iteration yields, and returns null if none is
        // found.
        for (Entity entity : TestWorld.host().player().serverLevel().getAllEntities()) {
            if (entity instanceof Zombie found && found.isAlive()) {
                zombie = found;
            }
        }
        return zombie;
    }

    /** Summons a zombie, hits it once and returns the health it lost. */
    private static float healthLostToOneHit() {
        Zombie zombie = summonZombie();
        // Zero armor removes damage reduction, so lost health equals the hit's damage.
        zombie.getAttribute(Attributes.ARMOR).setBaseValue(0.0D);
        float before = zombie.getHealth();
        TestWorld.run("attack");
        // The entity is discarded so it does not affect later tests, while its health field is
        // still readable afterwards.
        zombie.discard();
        return before - zombie.getHealth();
    }

    /**
     * Builds the ids under which class modifiers are looked up, such as
     * themod:class/tanker_health.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("themod", "class/" + path);
    }
}
