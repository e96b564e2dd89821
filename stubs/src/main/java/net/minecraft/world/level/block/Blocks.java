// Stand-in for Minecraft 1.21.1's Blocks: the vanilla blocks the mod and the start name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block SMOOTH_STONE = register("smooth_stone", new Block(true));
    public static final Block OBSIDIAN = register("obsidian", new Block(true));
    /**
     * A BedBlock with no colour, where Minecraft's red bed is built with DyeColor.RED.
     */
    public static final Block RED_BED = register("red_bed", new BedBlock());
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(false));
    public static final Block END_PORTAL = register("end_portal", new Block(false));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(true));
    public static final Block FIRE = register("fire", new Block(false));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
