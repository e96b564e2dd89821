/*
 * Pairs an entity id with a full NpcData under the open_npc_editor id. A null data value is
 * replaced by NpcData.empty(). The body is the entity id as a VarInt followed by whatever
 * NpcPacketCodec writes, so both sides depend on that codec's format.
 */
package com.TalteVio.themod.Npc;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenNpcEditScreenPacket(int entityId, NpcData data) implements CustomPacketPayload {
    public static final Type<OpenNpcEditScreenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "open_npc_editor"));
    public static final StreamCodec<ByteBuf, OpenNpcEditScreenPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            OpenNpcEditScreenPacket::decode
    );

    public OpenNpcEditScreenPacket {
        data = data == null ? NpcData.empty() : data;
    }

    private static void encode(ByteBuf buffer, OpenNpcEditScreenPacket packet) {
        ByteBufCodecs.VAR_INT.encode(buffer, packet.entityId());
        NpcPacketCodec.encodeData(buffer, packet.data());
    }

    private static OpenNpcEditScreenPacket decode(ByteBuf buffer) {
        // The entity id is read first because encode writes it before the data.
        return new OpenNpcEditScreenPacket(ByteBufCodecs.VAR_INT.decode(buffer), NpcPacketCodec.decodeData(buffer));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
