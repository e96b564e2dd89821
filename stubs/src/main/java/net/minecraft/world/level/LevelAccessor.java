// Stand-in for Minecraft 1.21.1's LevelAccessor: what block events and spawn checks can read of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    boolean isClientSide();
}
