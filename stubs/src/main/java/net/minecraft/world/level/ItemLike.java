// Stand-in for Minecraft 1.21.1's ItemLike: only what the mod calls, written from its callers.
package net.minecraft.world.level;

public interface ItemLike {
    net.minecraft.world.item.Item asItem();
}
