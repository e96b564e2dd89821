/*
 * Sends five integers together as one custom payload: current and maximum stamina, current and
 * maximum mana, and a cooldown in ticks. The composite codec writes them as variable-length ints
 * and rebuilds the record through its canonical constructor.
 */
package com.TalteVio.themod.Profile;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlayerStaminaSyncPacket(
        int currentStamina,
        int maxStamina,
        int currentMana,
        int maxMana,
        int cooldownTicks
) implements CustomPacketPayload {

    public static final Type<PlayerStaminaSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "player_stamina_sync"));

    /**
     * composite pairs each codec with a getter and passes the decoded values to the constructor in
     * that same order, so the pairs must follow the record's component order.
     */
    public static final StreamCodec<ByteBuf, PlayerStaminaSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            PlayerStaminaSyncPacket::currentStamina,
            ByteBufCodecs.VAR_INT,
            PlayerStaminaSyncPacket::maxStamina,
            ByteBufCodecs.VAR_INT,
            PlayerStaminaSyncPacket::currentMana,
            ByteBufCodecs.VAR_INT,
            PlayerStaminaSyncPacket::maxMana,
            ByteBufCodecs.VAR_INT,
            PlayerStaminaSyncPacket::cooldownTicks,
            PlayerStaminaSyncPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
