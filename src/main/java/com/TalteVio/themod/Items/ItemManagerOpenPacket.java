/*
 * Carries the data that opens the item manager on the client: a title, a body text and three
 * permission flags. The codec writes the two strings as UTF-8 and then the three booleans, all in
 * record order. The reading and writing sides must therefore keep the same field order.
 */
package com.TalteVio.themod.Items;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ItemManagerOpenPacket(String title, String body, boolean rightClickAllowed, boolean attackAllowed, boolean placementAllowed) implements CustomPacketPayload {
public static final Type<ItemManagerOpenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "item_manager_open"));
public static final StreamCodec<ByteBuf, ItemManagerOpenPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, ItemManagerOpenPacket::title, ByteBufCodecs.STRING_UTF8, ItemManagerOpenPacket::body, ByteBufCodecs.BOOL, ItemManagerOpenPacket::rightClickAllowed, ByteBufCodecs.BOOL, ItemManagerOpenPacket::attackAllowed, ByteBufCodecs.BOOL, ItemManagerOpenPacket::placementAllowed, ItemManagerOpenPacket::new);
public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
