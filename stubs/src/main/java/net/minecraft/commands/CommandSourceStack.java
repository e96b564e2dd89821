// Stand-in for Minecraft 1.21.1's CommandSourceStack: who runs a command (player or server), where, and with which permission level; feedback goes to the player's chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Messages go only to the source entity, so a source with no entity, such as the server, gets
 * none; Minecraft sends them to the command source, such as the console. sendSuccess ignores
 * allowLogging, which in Minecraft also decides whether operators are told.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, ServerLevel level, Vec3 position, int permissionLevel, String textName, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, entity, this.level, position, level, textName, silent);
    }

    public CommandSourceStack withEntity(Entity newEntity) {
        return new CommandSourceStack(server, newEntity, level, position, permissionLevel, newEntity.getName().getString(), silent);
    }

    public CommandSourceStack withLevel(ServerLevel newLevel) {
        return new CommandSourceStack(server, entity, newLevel, position, permissionLevel, textName, silent);
    }

    public CommandSourceStack withPosition(Vec3 newPosition) {
        return new CommandSourceStack(server, entity, level, newPosition, permissionLevel, textName, silent);
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (!silent && entity != null) {
            entity.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (!silent && entity != null) {
            entity.sendSystemMessage(message);
        }
    }

    public void sendSystemMessage(Component message) {
        if (!silent && entity != null) {
            entity.sendSystemMessage(message);
        }
    }
}
