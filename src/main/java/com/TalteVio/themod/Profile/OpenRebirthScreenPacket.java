/*
 * Network payload identified as themod:open_rebirth_screen that carries a single string,
 * screenType. The codec writes it as UTF-8 and reads it back into the record, so sender and
 * receiver must agree on the string values used.
 */
package com.TalteVio.themod.Profile;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenRebirthScreenPacket(
        String screenType
) implements CustomPacketPayload {

    public static final Type<OpenRebirthScreenPacket> TYPE =
            new Type<>(
                    ResourceLocation.fromNamespaceAndPath(
                            "themod",
                            "open_rebirth_screen"
                    )
            );

    public static final StreamCodec<ByteBuf, OpenRebirthScreenPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8,
                    OpenRebirthScreenPacket::screenType,
                    OpenRebirthScreenPacket::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
