/*
 * Declares a network payload with one text value, kind, under the themod:registry_manager_open
 * type id; the codec writes and reads it as a single UTF-8 string.
 */
package com.TalteVio.themod.Management;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RegistryManagerOpenPacket(String kind) implements CustomPacketPayload {
    public static final Type<RegistryManagerOpenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "registry_manager_open"));
    /**
     * Encodes only the kind field, and decoding rebuilds the record through its constructor.
     */
    public static final StreamCodec<ByteBuf, RegistryManagerOpenPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, RegistryManagerOpenPacket::kind, RegistryManagerOpenPacket::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
