/*
 * Carries a mode string and a payload string under the id themod:mob_manager_open, encoded as two
 * UTF-8 strings.
 */
package com.TalteVio.themod.Abilitys.Entity;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MobManagerOpenPacket(String mode, String payload) implements CustomPacketPayload {

    public static final Type<MobManagerOpenPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "mob_manager_open")
    );

    /**
     * The codec writes mode before payload, so both sides must read them in that order.
     */
    public static final StreamCodec<ByteBuf, MobManagerOpenPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, MobManagerOpenPacket::mode,
            ByteBufCodecs.STRING_UTF8, MobManagerOpenPacket::payload,
            MobManagerOpenPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
