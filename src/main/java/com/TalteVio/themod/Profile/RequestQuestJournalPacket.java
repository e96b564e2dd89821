/*
 * Carries no data: the client sends it to ask the server to resend the player's quest journal. Its
 * codec writes nothing and decodes to a fresh instance. handleServer defers the work to the server
 * thread and syncs the journal only when the sender is a ServerPlayer.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestQuestJournalPacket() implements CustomPacketPayload {
    public static final Type<RequestQuestJournalPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "request_quest_journal"));
    /**
     * Zero-byte encoding: the writer does nothing and the reader ignores the buffer.
     */
    public static final StreamCodec<ByteBuf, RequestQuestJournalPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
            },
            buffer -> new RequestQuestJournalPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(RequestQuestJournalPacket packet, IPayloadContext context) {
        // enqueueWork runs the sync on the main thread rather than the network thread that
        // receives the payload.
        context.enqueueWork(() -> {
            // Payloads whose sender is not a server-side player are ignored.
            if (context.player() instanceof ServerPlayer player) {
                Themod.NPC_SERVICE.syncQuestJournal(player);
            }
        });
    }
}
