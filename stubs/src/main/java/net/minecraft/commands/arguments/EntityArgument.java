// Stand-in for Minecraft 1.21.1's EntityArgument: a player named by name or the @s/@p selector.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readWord();
        if (name.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Expected a player name or selector");
        }
        return name;
    }

    /** "@s" is the runner and "@p" the nearest player; anything else is an online player's name. */
    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) {
            return source.getPlayerOrException();
        }
        if (selector.equals("@p")) {
            ServerPlayer nearest = null;
            for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                if (nearest == null || player.distanceToSqr(source.getPosition()) < nearest.distanceToSqr(source.getPosition())) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                return nearest;
            }
        } else {
            // Any other selector, such as @a or @e, reaches this lookup as if it were a player
            // name and so ends in the error below, while the real argument parses full selector
            // syntax.
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(selector);
            if (player != null) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
