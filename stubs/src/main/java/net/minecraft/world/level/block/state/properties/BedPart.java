// Stand-in for Minecraft 1.21.1's BedPart.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
