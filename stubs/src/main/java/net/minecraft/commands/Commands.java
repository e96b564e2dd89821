// Stand-in for Minecraft 1.21.1's Commands: the server's command dispatcher (with the few vanilla commands the start uses: kill, time set, tp, gamemode), and running a typed command line with CommandEvent first.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;

/**
 * Only kill, time set, tp and gamemode are registered here, in fixed shapes. kill and tp act only
 * on the running player, and tp takes three plain numbers. gamemode matches a word to a GameType
 * name ignoring case, so "creative" picks CREATIVE. A RuntimeException while executing is reported
 * and then thrown on, whereas Minecraft reports it and carries on.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(literal("kill").requires(source -> source.hasPermission(2)).executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();
            player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
            return 1;
        }));
        dispatcher.register(literal("time").requires(source -> source.hasPermission(2))
                .then(literal("set").then(argument("time", IntegerArgumentType.integer(0)).executes(context -> {
                    int time = IntegerArgumentType.getInteger(context, "time");
                    for (ServerLevel level : context.getSource().getServer().getAllLevels()) {
                        level.setDayTime(time);
                    }
                    context.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
                    return 1;
                }))));
        dispatcher.register(literal("tp").requires(source -> source.hasPermission(2))
                .then(argument("x", DoubleArgumentType.doubleArg()).then(argument("y", DoubleArgumentType.doubleArg())
                        .then(argument("z", DoubleArgumentType.doubleArg()).executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            player.teleportTo(DoubleArgumentType.getDouble(context, "x"), DoubleArgumentType.getDouble(context, "y"),
                                    DoubleArgumentType.getDouble(context, "z"));
                            return 1;
                        })))));
        dispatcher.register(literal("gamemode").requires(source -> source.hasPermission(2))
                .then(argument("mode", StringArgumentType.word()).executes(context -> {
                    String mode = StringArgumentType.getString(context, "mode");
                    for (GameType type : GameType.values()) {
                        if (type.name().equalsIgnoreCase(mode)) {
                            context.getSource().getPlayerOrException().setGameMode(type);
                            return 1;
                        }
                    }
                    throw new CommandSyntaxException("Unknown game mode: " + mode);
                })));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a line (a leading "/" is dropped); syntax errors and failures go back to the source as chat. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
        CommandEvent event = NeoForge.EVENT_BUS.post(new CommandEvent(parse));
        if (event.isCanceled()) {
            return 0;
        }
        try {
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
            return 0;
        } catch (RuntimeException exception) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            throw exception;
        }
    }
}
