// Stand-in for Minecraft 1.21.1's ResourceLocationArgument: a namespaced id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/**
 * Only parsing and getId are given here; Minecraft's class also has getters such as getAdvancement
 * that look the id up in the server's data.
 */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid ID");
        }
        return id;
    }
}
