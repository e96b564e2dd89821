// Stand-in for Minecraft 1.21.1's PlayerList: who is online, operator levels, login, logout (the player's saved data is kept for the next login) and respawn.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();
    private final Map<UUID, ResourceLocationHolder> savedDimensions = new HashMap<>();

    private record ResourceLocationHolder(net.minecraft.resources.ResourceKey<Level> dimension) {
    }

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(UUID uuid, int level) {
        opLevels.put(uuid, level);
    }

    public int getOpLevel(ServerPlayer player) {
        return opLevels.getOrDefault(player.getUUID(), 0);
    }

    /**
     * Creates the player entity, restores what it saved at its last logout, puts it in its level
     * and posts PlayerLoggedInEvent.
     */
    public ServerPlayer login(String name, UUID uuid) {
        ServerPlayer player = createPlayer(name, uuid);
        placeNewPlayer(player);
        return player;
    }

    /** The player entity as it will join: restored from its last logout, or new at the spawn. */
    public ServerPlayer createPlayer(String name, UUID uuid) {
        ResourceLocationHolder dimension = savedDimensions.get(uuid);
        ServerLevel level = dimension == null ? server.overworld() : server.getLevel(dimension.dimension());
        ServerPlayer player = new ServerPlayer(server, level, name, uuid);
        CompoundTag saved = savedPlayers.get(uuid);
        if (saved != null) {
            player.load(saved);
        } else {
            BlockPos spawn = new BlockPos(0, 64, 0);
            player.moveTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
            player.setOnGround(true);
        }
        return player;
    }

    /**
     * Puts the player in its level, posts PlayerLoggedInEvent, and lets it and every other player
     * in that level start seeing each other.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (ServerPlayer other : player.serverLevel().players()) {
            if (other != player) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
            }
        }
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savedPlayers.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        savedDimensions.put(player.getUUID(), new ResourceLocationHolder(player.level().dimension()));
        player.serverLevel().removeEntityFromList(player);
        players.remove(player);
    }

    /**
     * Replaces a player (after death, or returning from the End) with a new entity at its respawn
     * point; PlayerEvent.Clone lets the mod copy what should survive.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        ServerLevel level = server.getLevel(old.getRespawnDimension());
        if (level == null) {
            level = server.overworld();
        }
        ServerPlayer player = new ServerPlayer(server, level, old.getScoreboardName(), old.getUUID());
        player.setGameMode(old.gameMode());
        BlockPos spawn = old.getRespawnPosition() != null ? old.getRespawnPosition() : new BlockPos(0, 64, 0);
        player.moveTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, 0.0F, 0.0F);
        player.setOnGround(true);
        player.setRespawnPosition(old.getRespawnDimension(), old.getRespawnPosition(), 0.0F, false, false);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepAllPlayerData));
        old.serverLevel().removeEntityFromList(old);
        old.remove(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(old), player);
        level.addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, !keepAllPlayerData));
        return player;
    }
}
