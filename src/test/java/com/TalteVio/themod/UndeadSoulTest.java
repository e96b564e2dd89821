/*
 * Takes a Necromante through the soul cycle: killing a one-health zombie with and without a
 * scythe, then using the soul item to summon husks. Souls are counted as UNDEAD_SOUL items in the
 * inventory and summons as living husks within eight blocks. Both counts rely on resetPlayer
 * clearing entities and inventory first. Mana is set directly through MagicData so the 40 per
 * summon reads back exactly.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * A Necromante's souls: collected by killing undead with a scythe, summoned as allies for 40
 * mana each, at most four, for one minute.
 */
class UndeadSoulTest {
    @Test
    void necromancerKillingUndeadWithAScytheGetsASoulAndSummonsIt() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Necromante", "HUMANO");
        // A bare-handed kill collects nothing; the scythe's does.
        killZombie();
        assertEquals(0, souls(player));
        // Registers a plain item as bone_scythe in the test namespace so the give command below
        // can hand it out.
        ClassWeaponTagsTest.testItem("bone_scythe", new Item(new Item.Properties()));
        TestWorld.run("give themod_test:bone_scythe");
        killZombie();
        assertEquals(1, souls(player));

        MagicData.getPlayerMagicData(player).setMana(100.0F);
        // This drops the collected soul and the scythe, so the hand holds exactly one soul and the
        // count falls to zero after use.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UNDEAD_SOUL.get()));
        TestWorld.run("use");
        assertEquals(0, souls(player));
        assertEquals(1, summoned(player).size());
        // 100 minus the 40-mana cost leaves 60.
        assertEquals(60.0F, MagicData.getPlayerMagicData(player).getMana());
    }

    @Test
    void summoningStopsAtFourSoulsAndSoulsLastOneMinute() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.createCharacter("Necromante", "HUMANO");
        MagicData.getPlayerMagicData(player).setMana(1000.0F);
        // Five souls: four uses summon, the fifth is refused and one soul stays.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UNDEAD_SOUL.get(), 5));
        for (int i = 0; i < 4; i++) {
            TestWorld.run("use");
        }
        assertTrue(TestWorld.run("use").contains("Você já tem 4 almas invocadas."));
        assertEquals(1, souls(player));
        assertEquals(4, summoned(player).size());
        // 1200 ticks is one minute at 20 ticks a second.
        TestWorld.run("tick 1200");
        assertEquals(0, summoned(player).size());
    }

    /** Summons a zombie at 1 health and hits it once. */
    private static void killZombie() {
        TestWorld.run("summon minecraft:zombie");
        for (Entity entity : TestWorld.host().player().serverLevel().getAllEntities()) {
            if (entity instanceof Zombie zombie && zombie.isAlive()) {
                // At 1 health a single hit kills, bare-handed or with the scythe.
                zombie.setHealth(1.0F);
            }
        }
        TestWorld.run("attack");
    }

    private static int souls(ServerPlayer player) {
        return player.getInventory().countItem(ModItems.UNDEAD_SOUL.get());
    }

    private static List<Husk> summoned(ServerPlayer player) {
        return player.serverLevel().getEntitiesOfClass(Husk.class, player.getBoundingBox().inflate(8.0D), Husk::isAlive);
    }
}
