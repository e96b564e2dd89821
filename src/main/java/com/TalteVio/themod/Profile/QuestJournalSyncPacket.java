package com.TalteVio.themod.Profile;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client copy of the quest journal, built by NpcService as one string with a line per
 * quest entry, separated by "\n".
 */
public record QuestJournalSyncPacket(String text) implements CustomPacketPayload {
    /**
     * STRING_UTF8 stops at 32767 characters, and every accepted quest adds a header plus one line
     * per objective, so a long journal could pass it and fail to encode. 262144 characters of at
     * most 3 UTF-8 bytes each is 786432 bytes, still under the 1 MiB limit of a server-to-client
     * custom payload.
     */
    private static final int MAX_TEXT_LENGTH = 262144;

    public static final Type<QuestJournalSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "quest_journal_sync"));

    public static final StreamCodec<ByteBuf, QuestJournalSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(MAX_TEXT_LENGTH), QuestJournalSyncPacket::text,
            QuestJournalSyncPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
