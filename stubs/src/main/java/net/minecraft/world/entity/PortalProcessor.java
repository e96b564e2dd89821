// Stand-in for Minecraft 1.21.1's PortalProcessor: the portal an entity is standing in and how long it has stood there.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public class PortalProcessor {
    private final BlockPos entryPosition;
    private int portalTime;

    public PortalProcessor(BlockPos entryPosition) {
        this.entryPosition = entryPosition;
    }

    public void tick() {
        portalTime++;
    }
}
