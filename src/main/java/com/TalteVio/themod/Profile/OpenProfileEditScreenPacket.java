/*
 * Network payload carrying two booleans, open and setupMode, identified as
 * themod:open_profile_edit. The codec writes and reads them in that order and rebuilds the record
 * through its canonical constructor. The one-argument constructor sets setupMode to false.
 */
package com.TalteVio.themod.Profile;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenProfileEditScreenPacket(
        boolean open,
        boolean setupMode
) implements CustomPacketPayload {

    public static final Type<OpenProfileEditScreenPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "open_profile_edit"));

    public static final StreamCodec<ByteBuf, OpenProfileEditScreenPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,
                    OpenProfileEditScreenPacket::open,
                    ByteBufCodecs.BOOL,
                    OpenProfileEditScreenPacket::setupMode,
                    OpenProfileEditScreenPacket::new
            );

    public OpenProfileEditScreenPacket(boolean open) {
        this(open, false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
