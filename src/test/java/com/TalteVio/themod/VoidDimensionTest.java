package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Goblin.ModEntities;
import com.TalteVio.themod.World.ModDimensions;
import com.TalteVio.themod.World.VoidDimensionEffects;

import host.Host;

import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

/**
 * The void dimension: the lobby a first login builds and sends the player to (once, even across
 * death), its locked midnight, its refused natural spawns and the sky effects its type names.
 */
class VoidDimensionTest {
    @Test
    void firstLoginBuildsTheLobbyAndSendsThePlayerThereOnce() {
        // resetPlayer leaves the player in the overworld without the visited flag, as before a first login.
        TestWorld.resetPlayer();
        TestWorld.run("relog");
        ServerPlayer player = TestWorld.host().player();
        ServerLevel voidLevel = TestWorld.host().server().getLevel(ModDimensions.VOID);
        assertEquals(ModDimensions.VOID, player.level().dimension());
        assertEquals(0.5D, player.getX());
        assertEquals(65.0D, player.getY());
        assertEquals(0.5D, player.getZ());
        assertTrue(voidLevel.getBlockState(new BlockPos(-4, 64, 4)).is(Blocks.SMOOTH_STONE));
        assertFalse(voidLevel.getBlockState(new BlockPos(5, 64, 0)).is(Blocks.SMOOTH_STONE));

        // The flag outlives death (the clone copies it) and the next login keeps the player where it is.
        player.teleportTo(TestWorld.host().server().overworld(), 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        TestWorld.run("/kill", "relog");
        assertEquals(Level.OVERWORLD, TestWorld.host().player().level().dimension());

        // A respawn point left in the void is moved back to the overworld on the next login, once.
        player = TestWorld.resetPlayer();
        player.getPersistentData().putBoolean("themod_void_lobby_visited", true);
        player.setRespawnPosition(ModDimensions.VOID, new BlockPos(0, 65, 0), 0.0F, true, false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(Level.OVERWORLD, player.getRespawnDimension());
        player.setRespawnPosition(ModDimensions.VOID, new BlockPos(0, 65, 0), 0.0F, true, false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(ModDimensions.VOID, player.getRespawnDimension());
    }

    @Test
    void theVoidKeepsMidnightRefusesNaturalSpawnsAndHasItsSky() throws IOException {
        TestWorld.resetPlayer();
        ServerLevel voidLevel = TestWorld.host().server().getLevel(ModDimensions.VOID);
        voidLevel.setDayTime(1000L);
        TestWorld.run("tick");
        assertEquals(18000L, voidLevel.getDayTime());

        BlockPos pos = new BlockPos(40, 65, 40);
        voidLevel.setBlockAndUpdate(pos.below(), Blocks.SMOOTH_STONE.defaultBlockState());
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.GOBLIN.get(), voidLevel, MobSpawnType.NATURAL, pos, voidLevel.getRandom()));
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.GOBLIN.get(), voidLevel, MobSpawnType.SPAWNER, pos, voidLevel.getRandom()));

        String type = Host.readJson("data/themod/dimension/void.json").get("type").getAsString();
        String effects = Host.readJson("data/themod/dimension_type/" + ResourceLocation.parse(type).getPath() + ".json").get("effects").getAsString();
        assertInstanceOf(VoidDimensionEffects.class, RegisterDimensionSpecialEffectsEvent.effectsFor(ResourceLocation.parse(effects)));
    }
}
