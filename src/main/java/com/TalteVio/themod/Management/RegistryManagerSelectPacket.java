/*
 * Carries a registry kind and an entry id from the client to the server. On the server it hands
 * the id to the manager service for that kind, acting for the player who sent it.
 */
package com.TalteVio.themod.Management;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RegistryManagerSelectPacket(String kind, String id) implements CustomPacketPayload {
    public static final Type<RegistryManagerSelectPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "registry_manager_select"));
    public static final StreamCodec<ByteBuf, RegistryManagerSelectPacket> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, RegistryManagerSelectPacket::kind, ByteBufCodecs.STRING_UTF8, RegistryManagerSelectPacket::id, RegistryManagerSelectPacket::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handleServer(RegistryManagerSelectPacket packet, IPayloadContext context) {
        // enqueueWork runs the dispatch on the server's main thread, and a sender that is not a
        // ServerPlayer is ignored. kind is only upper-cased, not trimmed, so "item" selects ITEM,
        // but " item" reaches the default branch and the player is told the type is invalid. The
        // id is passed on as received.
        context.enqueueWork(() -> { if (context.player() instanceof ServerPlayer player) switch (packet.kind().toUpperCase(Locale.ROOT)) {
            case "ITEM" -> Themod.ITEM_MANAGER_SERVICE.openGlobal(player, packet.id());
            case "BLOCK" -> Themod.BLOCK_MANAGER_SERVICE.openGlobal(player, packet.id());
            case "ENTITY" -> Themod.ENTITY_MANAGER_SERVICE.openGlobalEntity(player, packet.id());
            default -> player.sendSystemMessage(Component.literal("Tipo de gerenciador inválido."));
        }});
    }
}
