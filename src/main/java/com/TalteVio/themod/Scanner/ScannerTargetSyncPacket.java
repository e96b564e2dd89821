/*
 * Carries one scan result from the server to the client. The record mirrors ScannerTargetData
 * component for component; the codec writes the fields in a fixed order, and toData turns the
 * received packet back into the shared data type for ScannerClientState.
 */
package com.TalteVio.themod.Scanner;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ScannerTargetSyncPacket(
        boolean hasTarget,
        boolean showDetailedStats,
        String name,
        String typeId,
        String rank,
        int level,
        int strength,
        int dexterity,
        int health,
        int defense,
        int stamina,
        int intelligence,
        int currentHealth,
        int maxHealth
) implements CustomPacketPayload {
    public static final Type<ScannerTargetSyncPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "scanner_target_sync"));

    /**
     * The wire format is just the fields in sequence, with no tags, so decode must read exactly
     * the order that encode writes. A new field must be added at the same position in both
     * methods.
     */
    public static final StreamCodec<ByteBuf, ScannerTargetSyncPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ScannerTargetSyncPacket decode(ByteBuf buffer) {
            // Java evaluates constructor arguments left to right, so these reads happen in
            // component order: two booleans, three strings, then nine ints.
            return new ScannerTargetSyncPacket(
                    ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer),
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
                    ByteBufCodecs.VAR_INT.decode(buffer)
            );
        }

        @Override
        public void encode(ByteBuf buffer, ScannerTargetSyncPacket value) {
            ByteBufCodecs.BOOL.encode(buffer, value.hasTarget());
            ByteBufCodecs.BOOL.encode(buffer, value.showDetailedStats());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.name());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.typeId());
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.rank());
            ByteBufCodecs.VAR_INT.encode(buffer, value.level());
            ByteBufCodecs.VAR_INT.encode(buffer, value.strength());
            ByteBufCodecs.VAR_INT.encode(buffer, value.dexterity());
            ByteBufCodecs.VAR_INT.encode(buffer, value.health());
            ByteBufCodecs.VAR_INT.encode(buffer, value.defense());
            ByteBufCodecs.VAR_INT.encode(buffer, value.stamina());
            ByteBufCodecs.VAR_INT.encode(buffer, value.intelligence());
            ByteBufCodecs.VAR_INT.encode(buffer, value.currentHealth());
            ByteBufCodecs.VAR_INT.encode(buffer, value.maxHealth());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Returns a plain copy in the shared data type, so client code does not depend on the packet
     * class.
     */
    public ScannerTargetData toData() {
        return new ScannerTargetData(
                hasTarget,
                showDetailedStats,
                name,
                typeId,
                rank,
                level,
                strength,
                dexterity,
                health,
                defense,
                stamina,
                intelligence,
                currentHealth,
                maxHealth
        );
    }
}
