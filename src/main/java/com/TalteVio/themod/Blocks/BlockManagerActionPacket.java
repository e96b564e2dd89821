/*
 * Carries one action string from client to server and passes it to the block manager service. The
 * codec writes the string as UTF-8. handleServer queues the work and ignores it unless the sender
 * is a server player. The service then checks the player's permission itself before acting.
 */
package com.TalteVio.themod.Blocks;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server request carrying one action string, such as "list" or the tab-separated "save"
 * line built by BlockManagerScreen.
 */
public record BlockManagerActionPacket(String action) implements CustomPacketPayload {

    public static final Type<BlockManagerActionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "block_manager_action")
    );

    /**
     * The wire form is a single UTF-8 string, decoded straight into the record constructor.
     */
    public static final StreamCodec<ByteBuf, BlockManagerActionPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BlockManagerActionPacket::action,
            BlockManagerActionPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(BlockManagerActionPacket packet, IPayloadContext context) {
        // enqueueWork moves the call onto the main game thread, because payload handlers can run
        // on the network thread.
        context.enqueueWork(() -> {
            // Only a payload received on the server has a ServerPlayer here; any other sender is
            // dropped without a reply.
            if (context.player() instanceof ServerPlayer player) {
                Themod.BLOCK_MANAGER_SERVICE.handleAction(player, packet.action());
            }
        });
    }
}
