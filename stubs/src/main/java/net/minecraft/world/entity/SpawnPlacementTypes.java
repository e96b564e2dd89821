// Stand-in for Minecraft 1.21.1's SpawnPlacementTypes.
package net.minecraft.world.entity;

/**
 * Lacks IN_LAVA, and these types check no position, unlike the real ones.
 */
public interface SpawnPlacementTypes {
    SpawnPlacementType ON_GROUND = new SpawnPlacementType() { };
    SpawnPlacementType IN_WATER = new SpawnPlacementType() { };
    SpawnPlacementType NO_RESTRICTIONS = new SpawnPlacementType() { };
}
