package com.TalteVio.themod.FakeName;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client notice of one player's fake name. A blank name means the player has none, so
 * the client drops its copy and shows the account name again.
 */
public record FakeNamePacket(
        UUID playerId,
        String name
) implements CustomPacketPayload {

    public static final Type<FakeNamePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "fake_name"));

    /**
     * The player is named by UUID rather than entity id, because the UUID stays the same when the
     * player respawns, relogs or is tracked again, while the entity on the client is replaced.
     */
    public static final StreamCodec<ByteBuf, FakeNamePacket> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC,
            FakeNamePacket::playerId,
            ByteBufCodecs.STRING_UTF8,
            FakeNamePacket::name,
            FakeNamePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
