package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by the editor's "Definir Casa" button. The server makes the nearest free bed within 3
 * blocks of the NPC its home.
 */
public record SetNpcHomePacket(int entityId) implements CustomPacketPayload {
    public static final Type<SetNpcHomePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "set_npc_home"));
    public static final StreamCodec<ByteBuf, SetNpcHomePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SetNpcHomePacket::entityId,
            SetNpcHomePacket::new
    );

    public static void handleServer(SetNpcHomePacket packet, IPayloadContext context) {
        // Runs on the main server thread because it reads the world's blocks and entities.
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer player)) return;
            // Senders without permission level 2 are dropped with no message, as in
            // SaveNpcDataPacket. handleSetHome reports a missing NPC, distance and bed itself.
            if (!hasPermission(player)) return;

            Themod.NPC_SERVICE.handleSetHome(player, packet.entityId());
        });
    }

    /**
     * Level 2 is the vanilla operator level needed for most game-changing commands.
     */
    private static boolean hasPermission(ServerPlayer player) {
        return player.createCommandSourceStack().hasPermission(2);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
