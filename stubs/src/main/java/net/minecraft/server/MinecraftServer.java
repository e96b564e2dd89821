// Stand-in for Minecraft 1.21.1's MinecraftServer: the integrated server's levels, players, commands and tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        current = this;
    }

    /** The running server, as NeoForge's lifecycle hooks give it. */
    public static MinecraftServer current() {
        return current;
    }

    public ServerLevel createLevel(ResourceKey<Level> key, int groundTop) {
        ServerLevel level = new ServerLevel(this, key, groundTop);
        levels.put(key, level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The server console: every permission, at the overworld spawn. */
    public CommandSourceStack createCommandSourceStack() {
        // The console source sits at 0,0,0, unlike Minecraft, which places it at the overworld's
        // shared spawn position.
        return new CommandSourceStack(this, null, overworld(), Vec3.ZERO, 4, "Server", false);
    }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
