/*
 * Carries a single action string from the dimension manager screen to the server, where it is
 * handed to the entity manager service together with the sending player. The codec writes and
 * reads that one UTF-8 string. The handler does its work through enqueueWork rather than directly
 * on the network thread.
 */
package com.TalteVio.themod.Abilitys.Entity;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DimensionManagerActionPacket(String action) implements CustomPacketPayload {
    public static final Type<DimensionManagerActionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "dimension_manager_action")
    );
    public static final StreamCodec<ByteBuf, DimensionManagerActionPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DimensionManagerActionPacket::action,
            DimensionManagerActionPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(DimensionManagerActionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a server-side player is passed on; in any other context the action is dropped
            // without notice.
            if (context.player() instanceof ServerPlayer player) {
                Themod.ENTITY_MANAGER_SERVICE.handleDimensionAction(player, packet.action());
            }
        });
    }
}
