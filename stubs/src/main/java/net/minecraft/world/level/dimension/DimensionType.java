// Stand-in for Minecraft 1.21.1's DimensionType: the part the mod names (its effects id); the stand-in reads the rest from nowhere.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(ResourceLocation effectsLocation) {
}
