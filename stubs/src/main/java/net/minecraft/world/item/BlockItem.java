// Stand-in for Minecraft 1.21.1's BlockItem: places its block against the clicked face, if BlockEvent.EntityPlaceEvent allows.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Always fills the block beside the clicked face without checks, while vanilla places into
        // the clicked block when it is replaceable, checks survival and collisions, and plays a
        // sound.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        BlockState previous = context.getLevel().getBlockState(pos);
        BlockState placed = block.defaultBlockState();
        context.getLevel().setBlock(pos, placed, 3);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(context.getLevel(), pos, placed, context.getPlayer())).isCanceled()) {
            context.getLevel().setBlock(pos, previous, 3);
            return InteractionResult.FAIL;
        }
        block.setPlacedBy(context.getLevel(), pos, placed, context.getPlayer(), context.getItemInHand());
        if (!context.getPlayer().getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
