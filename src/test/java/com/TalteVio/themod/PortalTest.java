package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.World.ModDimensions;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PortalProcessor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/**
 * No Nether or End portal is lit, placed or travelled through, while the mod's own teleports
 * between dimensions still go.
 */
class PortalTest {
    private static final String REFUSED = "Os portais estão desativados.";

    @Test
    void noPortalIsLitFittedWithAnEyeOrTravelledThrough() {
        ServerPlayer player = TestWorld.resetPlayer();
        Level level = player.level();
        // Fire set in an obsidian frame: the game asks before it fills the frame.
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.PortalSpawnEvent(level, new BlockPos(5, 64, 5),
                Blocks.FIRE.defaultBlockState())).isCanceled());

        TestWorld.run("lookdown 90", "give minecraft:end_portal_frame", "useon");
        assertTrue(level.getBlockState(new BlockPos(0, 64, 0)).is(Blocks.END_PORTAL_FRAME));
        assertTrue(TestWorld.run("give minecraft:ender_eye", "useon").contains(REFUSED));
        assertTrue(player.getMainHandItem().is(Items.ENDER_EYE));
        assertFalse(TestWorld.run("break", "useon").contains(REFUSED)); // an eye used on the ground is no portal

        player.portalProcess = new PortalProcessor(player.blockPosition());
        player.teleportTo(TestWorld.host().server().getLevel(ModDimensions.VOID), 0.5D, 65.0D, 0.5D, 0.0F, 0.0F);
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertTrue(TestWorld.run("tick").contains(REFUSED));
        player.portalProcess = null;
        player.teleportTo(TestWorld.host().server().getLevel(ModDimensions.VOID), 0.5D, 65.0D, 0.5D, 0.0F, 0.0F);
        assertEquals(ModDimensions.VOID, player.level().dimension()); // the lobby and gates teleport with no portal
    }

    /** The last eye in a frame ring sets the frame and the portal blocks in one placement. */
    @Test
    void placingAPortalBlockIsUndoneButOtherBlocksStay() {
        ServerPlayer player = TestWorld.resetPlayer();
        Level level = player.level();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos pos = new BlockPos(6, 64, 6);
        assertTrue(place(new BlockEvent.EntityPlaceEvent(level, pos, Blocks.NETHER_PORTAL.defaultBlockState(), player)));
        assertFalse(place(new BlockEvent.EntityPlaceEvent(level, pos, Blocks.STONE.defaultBlockState(), player)));

        level.setBlock(pos, Blocks.END_PORTAL_FRAME.defaultBlockState(), 3);
        level.setBlock(pos.above(), Blocks.END_PORTAL.defaultBlockState(), 3);
        assertTrue(place(new BlockEvent.EntityMultiPlaceEvent(List.of(new BlockSnapshot(level, pos, air),
                new BlockSnapshot(level, pos.above(), air)), air, player)));
        assertEquals(2, TestWorld.run("tick").stream().filter(REFUSED::equals).count());
        level.setBlock(pos, air, 3);
        level.setBlock(pos.above(), air, 3);
    }

    private static boolean place(BlockEvent.EntityPlaceEvent event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
