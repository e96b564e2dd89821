// Stand-in for Minecraft 1.21.1's ServerLevelAccessor.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
