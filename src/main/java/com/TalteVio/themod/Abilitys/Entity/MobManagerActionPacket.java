/*
 * Carries one action string from the client screens to the server under the id
 * themod:mob_manager_action, encoded as a single UTF-8 string. handleServer queues the work onto
 * the server thread and passes the action to the entity manager service only when the sender is a
 * ServerPlayer.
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

public record MobManagerActionPacket(String action) implements CustomPacketPayload {

    public static final Type<MobManagerActionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "mob_manager_action")
    );

    public static final StreamCodec<ByteBuf, MobManagerActionPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, MobManagerActionPacket::action,
            MobManagerActionPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(MobManagerActionPacket packet, IPayloadContext context) {
        // The handler is called off the main thread, so the service call is deferred with
        // enqueueWork.
        context.enqueueWork(() -> {
            // Contexts without a server player drop the action silently.
            if (context.player() instanceof ServerPlayer player) {
                Themod.ENTITY_MANAGER_SERVICE.handleMobAction(player, packet.action());
            }
        });
    }
}
