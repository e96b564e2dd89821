package com.TalteVio.themod.World;

import com.TalteVio.themod.NbtCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge event hooks for the Void dimension.
 *
 * <ul>
 * <li><b>Permanent void time</b> – locks it to midnight with clear weather on
 * every {@link ServerTickEvent.Post}.</li>
 * <li><b>No automatic spawns</b> – natural, chunk-generation, patrol and
 * reinforcement spawns are rejected in the Void dimension.</li>
 * <li><b>Lobby on first login</b> – on a player's first login a smooth-stone
 * platform is built in the Void and the player is moved onto it.</li>
 * </ul>
 */
public class DimensionEvents {

    /** Block position of the void-dimension lobby platform centre. */
    private static final BlockPos LOBBY_CENTER = new BlockPos(0, 64, 0);

    /**
     * Persistent-data flags for one-time actions. Nothing here ever clears them, so each action
     * runs once per player as long as onPlayerClone carries the flags to new player entities.
     */
    private static final String VOID_LOBBY_VISITED_KEY = "themod_void_lobby_visited";
    private static final String VOID_RESPAWN_MIGRATED_KEY = "themod_void_respawn_migrated";

    // ------------------------------------------------------------------
    // Server tick – force midnight in the Void dimension
    // ------------------------------------------------------------------

    public void onServerTick(ServerTickEvent.Post event) {
        // Runs every server tick. If the Void level is not loaded, this tick does nothing.
        ServerLevel voidLevel = event.getServer().getLevel(ModDimensions.VOID);
        if (voidLevel == null) return;

        // 18000 is midnight in the 24000-tick day. It is rewritten every tick, so the day cycle
        // never moves it.
        voidLevel.setDayTime(18000L); // locked at midnight
        // Clear-weather time 6000, rain time 0, not raining, not thundering. It is reapplied each
        // tick, so the clear spell never runs out.
        voidLevel.setWeatherParameters(0, 6000, false, false); // always clear sky
    }

    // ------------------------------------------------------------------
    // Player joins world – migrate respawn point + create lobby in the Void
    // ------------------------------------------------------------------

    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are handled; any other entity in this event is ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CompoundTag persistentData = player.getPersistentData();

        // Once per player, a respawn point set in the Void is reset to the Overworld.
        if (!NbtCompat.getBoolean(persistentData, VOID_RESPAWN_MIGRATED_KEY, false)) {
            if (player.getRespawnDimension().equals(ModDimensions.VOID)) {
                // A null position with the Overworld as dimension drops the Void respawn point.
                player.setRespawnPosition(Level.OVERWORLD, null, 0f, false, false);
            }
            // The flag is set even when no reset was needed, so the check never runs again for
            // this player.
            persistentData.putBoolean(VOID_RESPAWN_MIGRATED_KEY, true);
        }

        // Create the lobby on a player's first ever join (any dimension).
        if (NbtCompat.getBoolean(persistentData, VOID_LOBBY_VISITED_KEY, false)) {
            return;
        }

        ServerLevel voidLevel = player.getServer() == null
                ? null
                : player.getServer().getLevel(ModDimensions.VOID);
        // If the Void level is missing, the visited flag stays unset, and the next login tries
        // again.
        if (voidLevel == null) return;

        // Build the platform before the player can be placed on it.
        createLobbyPlatform(voidLevel);

        // Players outside the Void are teleported onto the platform; players
        // already in the Void stay where they are.
        if (!player.level().dimension().equals(ModDimensions.VOID)) {
            // Numbers from LOBBY_CENTER (0, 64, 0) give (0.5, 65, 0.5). The +0.5 centres the
            // player on the block, and the +1 puts the feet on top of the floor.
            player.teleportTo(voidLevel,
                    LOBBY_CENTER.getX() + 0.5,
                    LOBBY_CENTER.getY() + 1,
                    LOBBY_CENTER.getZ() + 0.5,
                    player.getYRot(),
                    player.getXRot());
        }

        // Set last, after the platform is built. Players already in the Void are marked as well,
        // without being moved.
        persistentData.putBoolean(VOID_LOBBY_VISITED_KEY, true);
    }

    /**
     * Copies both one-time flags to the new player entity so neither action repeats for the same
     * player.
     */
    public void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag originalData = event.getOriginal().getPersistentData();
        CompoundTag newData = event.getEntity().getPersistentData();

        // Only keys that exist are copied. A missing key leaves the new entity reading the default
        // false.
        if (originalData.contains(VOID_LOBBY_VISITED_KEY)) {
            newData.putBoolean(
                    VOID_LOBBY_VISITED_KEY,
                    NbtCompat.getBoolean(originalData, VOID_LOBBY_VISITED_KEY, false));
        }

        if (originalData.contains(VOID_RESPAWN_MIGRATED_KEY)) {
            newData.putBoolean(
                    VOID_RESPAWN_MIGRATED_KEY,
                    NbtCompat.getBoolean(originalData, VOID_RESPAWN_MIGRATED_KEY, false));
        }
    }

    // ------------------------------------------------------------------
    // Mob spawning – block automatic spawns in the Void
    // ------------------------------------------------------------------

    /**
     * Prevents natural, chunk-generation, patrol and reinforcement spawns in the
     * Void while leaving all other spawn types untouched.
     */
    public void onSpawnPlacement(MobSpawnEvent.SpawnPlacementCheck event) {
        // Only the Void is affected; spawns in other dimensions are never touched here.
        if (!event.getLevel().getLevel().dimension().equals(ModDimensions.VOID)) return;

        MobSpawnType spawnType = event.getSpawnType();
        if (spawnType == MobSpawnType.NATURAL
                || spawnType == MobSpawnType.CHUNK_GENERATION
                || spawnType == MobSpawnType.PATROL
                || spawnType == MobSpawnType.REINFORCEMENT) {
            // FAIL rejects the placement. Spawner, egg, command and other spawn types keep their
            // default result.
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    /**
     * Places a simple 9×9 smooth-stone platform at {@link #LOBBY_CENTER} in
     * the void dimension.
     */
    private void createLobbyPlatform(ServerLevel level) {
        // Offsets -4..4 inclusive give 9 blocks per side, so 81 floor blocks centred on
        // LOBBY_CENTER.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                BlockPos floor = LOBBY_CENTER.offset(x, 0, z);
                // This overwrites whatever occupies these blocks each time it is called, including
                // blocks players placed there.
                level.setBlockAndUpdate(floor, Blocks.SMOOTH_STONE.defaultBlockState());

                // Clear the four blocks above the platform for basic headroom
                for (int y = 1; y <= 4; y++) {
                    // For y = 1..4 above floor level 64, this clears layers 65 through 68.
                    level.setBlockAndUpdate(floor.above(y), Blocks.AIR.defaultBlockState());
                }
            }
        }
    }
}
