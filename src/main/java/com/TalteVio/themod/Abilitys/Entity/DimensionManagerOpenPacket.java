/*
 * Carries, for the dimension manager screen, a dimension id and a payload whose values are joined
 * by tabs, which DimensionManagerScreen splits back into its nine fields.
 */
package com.TalteVio.themod.Abilitys.Entity;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DimensionManagerOpenPacket(String dimensionId, String payload) implements CustomPacketPayload {
    public static final Type<DimensionManagerOpenPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("themod", "dimension_manager_open")
    );
    /**
     * Field order on the wire is dimensionId, then payload; both ends use this same codec, so
     * reordering these lines changes the format for both.
     */
    public static final StreamCodec<ByteBuf, DimensionManagerOpenPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, DimensionManagerOpenPacket::dimensionId,
            ByteBufCodecs.STRING_UTF8, DimensionManagerOpenPacket::payload,
            DimensionManagerOpenPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
