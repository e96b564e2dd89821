/*
 * Carries a player's reply to an NPC dialogue from client to server: the NPC entity id, the
 * dialogue id, an answer index and optional typed text. The compact constructor normalizes the
 * text for both locally built and decoded packets. STREAM_CODEC pairs encode and decode, which use
 * the same field order. handleServer defers the work to the main thread and then hands the packet
 * to NPC_SERVICE.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record NpcDialogueResponsePacket(
        int entityId,
        int dialogueId,
        int answerIndex,
        String typedAnswer) implements CustomPacketPayload {
    public static final Type<NpcDialogueResponsePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "npc_dialogue_response"));

    public static final StreamCodec<ByteBuf, NpcDialogueResponsePacket> STREAM_CODEC = StreamCodec.of(
            NpcDialogueResponsePacket::encode,
            NpcDialogueResponsePacket::decode);

    /**
     * Null becomes "", and the text is trimmed and cut to 160 characters, matching the 160 limit
     * that stringUtf8 enforces in encode and decode; for example "  oi  " arrives as "oi".
     */
    public NpcDialogueResponsePacket {
        typedAnswer = typedAnswer == null ? "" : typedAnswer.trim();
        if (typedAnswer.length() > 160) {
            typedAnswer = typedAnswer.substring(0, 160);
        }
    }

    /**
     * decode must read the fields in this exact order: two VarInts, then answerIndex as a plain
     * 4-byte int rather than a VarInt, then the string.
     */
    private static void encode(ByteBuf buffer, NpcDialogueResponsePacket packet) {
        ByteBufCodecs.VAR_INT.encode(buffer, packet.entityId);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.dialogueId);
        buffer.writeInt(packet.answerIndex);
        ByteBufCodecs.stringUtf8(160).encode(buffer, packet.typedAnswer);
    }

    private static NpcDialogueResponsePacket decode(ByteBuf buffer) {
        return new NpcDialogueResponsePacket(
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                buffer.readInt(),
                ByteBufCodecs.stringUtf8(160).decode(buffer));
    }

    public static void handleServer(NpcDialogueResponsePacket packet, IPayloadContext context) {
        // enqueueWork runs the handling on the main thread; if the sending player is not a
        // ServerPlayer, the packet is dropped without a reply.
        context.enqueueWork(() -> {
            Player currentPlayer = context.player();
            if (currentPlayer instanceof ServerPlayer player) {
                Themod.NPC_SERVICE.handleDialogueResponse(player, packet);
            }
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
