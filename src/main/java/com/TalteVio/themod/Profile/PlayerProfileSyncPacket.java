/*
 * Carries a player's whole profile as one custom network payload: nineteen fields covering
 * identity strings, race and class choices, experience, points, six stat bonuses and a setup flag.
 * STREAM_CODEC pairs the private encode and decode methods, which write and read the fields in one
 * fixed sequence. Strings go as UTF-8, integers as variable-length ints and the flag as a single
 * boolean. TYPE names the payload so the receiving side can pick this codec for it.
 */
package com.TalteVio.themod.Profile;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlayerProfileSyncPacket(
        String name,
        String rank,
        int age,
        String gender,
        String characterClass,
        String mageSchoolOne,
        String mageSchoolTwo,
        String race,
        String hybridPrimaryRace,
        String hybridSecondaryRace,
        int experience,
        int points,
        int strengthBonus,
        int dexterityBonus,
        int healthBonus,
        int defenseBonus,
        int staminaBonus,
        int intelligenceBonus,
        boolean needsSetup
) implements CustomPacketPayload {

    /**
     * Identifies the payload as themod:player_profile_sync; sender and receiver must use the same
     * id for the bytes to reach this codec.
     */
    public static final Type<PlayerProfileSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "player_profile_sync"));

    public static final StreamCodec<ByteBuf, PlayerProfileSyncPacket> STREAM_CODEC = StreamCodec.of(
            PlayerProfileSyncPacket::encode,
            PlayerProfileSyncPacket::decode
    );

    /**
     * Writes every component in declaration order, and decode reads them back by position. Adding,
     * removing or reordering a field here needs the same change in decode, or every later field is
     * read from the wrong bytes.
     */
    private static void encode(ByteBuf buffer, PlayerProfileSyncPacket packet) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.name);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.rank);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.age);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.gender);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.characterClass);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.mageSchoolOne);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.mageSchoolTwo);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.race);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.hybridPrimaryRace);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.hybridSecondaryRace);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.experience);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.points);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.strengthBonus);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.dexterityBonus);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.healthBonus);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.defenseBonus);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.staminaBonus);
        ByteBufCodecs.VAR_INT.encode(buffer, packet.intelligenceBonus);
        ByteBufCodecs.BOOL.encode(buffer, packet.needsSetup);
    }

    /**
     * Relies on Java evaluating constructor arguments left to right, so each call pulls the next
     * value off the buffer. The sequence (string, string, int, seven strings, eight ints, boolean)
     * must stay identical to encode's.
     */
    private static PlayerProfileSyncPacket decode(ByteBuf buffer) {
        return new PlayerProfileSyncPacket(
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.STRING_UTF8.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer)
        );
    }

    /**
     * Returns the shared TYPE, which lets the network layer find STREAM_CODEC for this instance.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
