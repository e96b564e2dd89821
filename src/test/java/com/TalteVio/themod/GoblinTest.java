package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Goblin.GoblinEntity;
import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.Npc.NpcEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * Goblins as a player meets them: summoned with rolled stats the scanner reads, holding their
 * club, hitting players and NPCs, and paying profile experience to the player who kills them.
 */
class GoblinTest {
    @Test
    void killingASummonedGoblinGivesItsExperienceToTheProfile() {
        ServerPlayer player = TestWorld.resetPlayer();
        // A creative player is no target, so it outlasts the goblin it hits.
        List<String> seen = TestWorld.run("/gamemode creative", "summon themod:goblin", "give themod:scanner", "tick 2", "screen");
        GoblinEntity goblin = player.serverLevel().getEntitiesOfClass(GoblinEntity.class, player.getBoundingBox().inflate(6.0D), g -> true).get(0);
        int level = goblin.goblinLevel();
        assertTrue(seen.contains("Summoned new Goblin Rank E LVL: " + level), seen.toString());
        assertTrue(seen.contains("  hud: Forca: " + goblin.goblinStrength()), seen.toString());
        assertTrue(seen.contains("  hud: HP: " + goblin.goblinHealth() + "/" + goblin.goblinHealth()), seen.toString());
        assertEquals(2.5D + goblin.goblinStrength() * 0.75D, goblin.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1.0E-9);
        assertTrue(goblin.getMainHandItem().is(ModItems.GOBLIN_CLUB.get()));

        for (int i = 0; i < 100 && goblin.isAlive(); i++) {
            TestWorld.run("attack");
        }
        assertFalse(goblin.isAlive());
        int experience = Themod.PROFILE_SERVICE.computeExperienceReward(player, 6 + level * 2);
        assertEquals(experience, Themod.PROFILE_SERVICE.read(player).experience());
        assertTrue(TestWorld.run("key H", "screen").contains("  texto: " + experience + "/100"));
    }

    /** A goblin loaded from saved data keeps its stats; a stored 0 is a value, not a missing key. */
    @Test
    void aSavedGoblinKeepsItsStoredStats() {
        ServerPlayer player = TestWorld.resetPlayer();
        GoblinEntity goblin = ModEntities.GOBLIN.get().create(player.level());
        CompoundTag data = goblin.getPersistentData();
        data.putBoolean("goblin_initialized", true);
        data.putInt("goblin_level", 4);
        data.putInt("goblin_strength", 0);
        data.putInt("goblin_health", 31);
        goblin.moveTo(player.getX() + 2.0D, player.getY(), player.getZ(), 0.0F, 0.0F);
        player.level().addFreshEntity(goblin);

        assertEquals("Goblin Rank E LVL: 4", goblin.getName().getString());
        assertEquals(2.5D, goblin.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(), 1.0E-9);
        assertEquals(31.0F, goblin.getHealth());
        // Dexterity was never stored, so its default 10 gives 0.24 + 0.06.
        assertEquals(0.30D, goblin.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1.0E-9);
    }

    @Test
    void goblinsAttackPlayersAndNpcs() {
        ServerPlayer player = TestWorld.resetPlayer();
        TestWorld.run("summon themod:goblin");
        // Ticks until the first hit, which no rolled goblin makes lethal.
        for (int i = 0; i < 60 && player.getHealth() == player.getMaxHealth(); i++) {
            TestWorld.run("tick");
        }
        assertTrue(player.getHealth() < player.getMaxHealth());

        player = TestWorld.resetPlayer();
        TestWorld.run("/gamemode creative", "summon themod:npc");
        NpcEntity npc = player.serverLevel().getEntitiesOfClass(NpcEntity.class, player.getBoundingBox().inflate(6.0D), n -> true).get(0);
        TestWorld.run("look 180", "summon themod:goblin");
        for (int i = 0; i < 80 && npc.getHealth() == npc.getMaxHealth(); i++) {
            TestWorld.run("tick");
        }
        assertTrue(npc.getHealth() < npc.getMaxHealth());
    }

    /**
     * Player kills add up to level-ups (with their sound) and drop a club with 1 to 90 points left
     * about once in 25; goblins that die otherwise pay nothing.
     */
    @Test
    void playerKillsLevelTheProfileAndSometimesDropAWornClub() {
        ServerPlayer player = TestWorld.resetPlayer();
        for (int i = 0; i < 250; i++) {
            killGoblin(player, false);
        }
        assertTrue(Themod.PROFILE_SERVICE.read(player).level() > 1);
        assertTrue(TestWorld.host().newOutput().contains("(som: themod:level_up)"));
        List<ItemStack> clubs = player.serverLevel().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(8.0D), item -> true)
                .stream().map(ItemEntity::getItem).toList();
        // About 10 of 250 are expected; none or most would mean the roll is broken.
        assertTrue(!clubs.isEmpty() && clubs.size() < 50, clubs.size() + " clubs");
        for (ItemStack club : clubs) {
            assertTrue(club.is(ModItems.GOBLIN_CLUB.get()));
            int left = club.getMaxDamage() - club.getDamageValue();
            assertTrue(left >= 1 && left <= 90, "durability left " + left);
        }

        player = TestWorld.resetPlayer();
        for (int i = 0; i < 100; i++) {
            killGoblin(player, true);
        }
        assertEquals(0, Themod.PROFILE_SERVICE.read(player).experience());
        assertTrue(player.serverLevel().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(8.0D), item -> true).isEmpty());
    }

    private static void killGoblin(ServerPlayer player, boolean byNonPlayer) {
        GoblinEntity goblin = ModEntities.GOBLIN.get().create(player.level());
        goblin.moveTo(player.getX() + 2.0D, player.getY(), player.getZ(), 0.0F, 0.0F);
        player.level().addFreshEntity(goblin);
        goblin.hurt(byNonPlayer ? player.damageSources().generic() : player.damageSources().playerAttack(player), 1000.0F);
    }
}
