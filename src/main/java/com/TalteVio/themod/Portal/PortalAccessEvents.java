package com.TalteVio.themod.Portal;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Game-bus hooks that keep every portal shut. The mod moves players between dimensions with its
 * own teleports (the Void lobby on first login and linked gates), and no Nether or End portal is
 * lit, placed or travelled through.
 *
 * <ul>
 * <li><b>Lighting</b> – a Nether portal frame never fills when fire is set in it, and an eye of
 * ender is never fitted into an End portal frame.</li>
 * <li><b>Placing</b> – a placement that puts a Nether or End portal block in the world is
 * undone.</li>
 * <li><b>Travel</b> – an entity standing in a portal that already exists is not carried to
 * another dimension.</li>
 * </ul>
 */
public class PortalAccessEvents {

    /** Shown to a player whose portal action was refused. */
    private static final String PORTALS_DISABLED_MESSAGE = "Os portais estão desativados.";

    /**
     * Fired when fire lands inside an obsidian frame. Cancelling it leaves the fire but creates no
     * portal blocks. The event names no player, so no message is sent.
     */
    public void onNetherPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        event.setCanceled(true);
    }

    /**
     * Stops an eye of ender from being fitted into an End portal frame, which is what lights an End
     * portal once all twelve frames hold an eye. Only the server cancels; the client's own
     * prediction places nothing, so the frame stays empty on both sides.
     */
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (event.getItemStack().is(Items.ENDER_EYE)
                && event.getLevel().getBlockState(event.getPos()).is(Blocks.END_PORTAL_FRAME)) {
            event.setCanceled(true);
            player.sendSystemMessage(Component.literal(PORTALS_DISABLED_MESSAGE));
        }
    }

    /**
     * Undoes a single placement that puts a portal block in the world. Multi-block placements also
     * reach this listener as their first block; onMultiBlockPlace checks the rest.
     */
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (isPortal(event.getPlacedBlock())) {
            refuse(event, event.getEntity());
        }
    }

    /**
     * One use can set many blocks at once, for example the last eye fitted into a frame ring sets
     * the nine End portal blocks together. At this point the new blocks are already in the level,
     * so each snapshot position is read back; cancelling restores every snapshot.
     */
    public void onMultiBlockPlace(BlockEvent.EntityMultiPlaceEvent event) {
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            if (isPortal(event.getLevel().getBlockState(snapshot.getPos()))) {
                refuse(event, event.getEntity());
                return;
            }
        }
    }

    /**
     * Only portal travel is refused. The lobby and gate teleports call teleportTo, which fires this
     * event too when the target is another level, but they run with no portal process, so they
     * pass. An entity inside a Nether portal, End portal or End gateway carries one until its
     * portal timer decays after it steps out.
     */
    public void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        Entity entity = event.getEntity();
        if (entity.portalProcess == null) {
            return;
        }

        event.setCanceled(true);
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal(PORTALS_DISABLED_MESSAGE));
        }
    }

    /**
     * Nether and End portal blocks are the only ones a placement can make a portal from. End
     * gateways are never placed by players and are covered by the travel check.
     */
    private static boolean isPortal(BlockState state) {
        return state.is(Blocks.NETHER_PORTAL) || state.is(Blocks.END_PORTAL);
    }

    /**
     * Non-player placers, such as endermen, are refused without a message.
     */
    private static void refuse(BlockEvent.EntityPlaceEvent event, Entity placer) {
        event.setCanceled(true);
        if (placer instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.literal(PORTALS_DISABLED_MESSAGE));
        }
    }
}
