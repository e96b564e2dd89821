package com.TalteVio.themod.Blocks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Data for opening BlockManagerScreen: a title whose leading tag ("[GLOBAL] " or "[NA MIRA] ")
 * marks the mode, and the starting state of the four permission toggles. Solid and opaque are not
 * carried; the screen always starts them as true.
 */
public record BlockManagerOpenPacket(String title, boolean placementAllowed, boolean breakAllowed, boolean dropsAllowed, boolean interactionAllowed) implements CustomPacketPayload {

    public static final Type<BlockManagerOpenPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "block_manager_open")
    );

    /**
     * Fields are written and read in exactly this order, so reordering them breaks decoding on the
     * other side.
     */
    public static final StreamCodec<ByteBuf, BlockManagerOpenPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, BlockManagerOpenPacket::title,
            ByteBufCodecs.BOOL, BlockManagerOpenPacket::placementAllowed,
            ByteBufCodecs.BOOL, BlockManagerOpenPacket::breakAllowed,
            ByteBufCodecs.BOOL, BlockManagerOpenPacket::dropsAllowed,
            ByteBufCodecs.BOOL, BlockManagerOpenPacket::interactionAllowed,
            BlockManagerOpenPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
