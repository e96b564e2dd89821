/*
 * Carries an entity id and edited NpcData and applies the edit on the server through handleServer.
 * The work is queued with enqueueWork and checked in order: the sender must be a ServerPlayer with
 * permission level 2, the entity must be an NpcEntity that NPC_SERVICE recognizes, the player must
 * be within 32 blocks, and the name must not be blank. Only then is the data saved.
 */
package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveNpcDataPacket(int entityId, NpcData data) implements CustomPacketPayload {
    /**
     * 32 blocks squared is 1024, compared against distanceToSqr so no square root is needed.
     */
    private static final double MAX_EDIT_DISTANCE_SQUARED = 32.0D * 32.0D;
    public static final Type<SaveNpcDataPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "save_npc_data"));
    public static final StreamCodec<ByteBuf, SaveNpcDataPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            SaveNpcDataPacket::decode
    );

    public SaveNpcDataPacket {
        data = data == null ? NpcData.empty() : data;
    }

    private static void encode(ByteBuf buffer, SaveNpcDataPacket packet) {
        ByteBufCodecs.VAR_INT.encode(buffer, packet.entityId());
        NpcPacketCodec.encodeData(buffer, packet.data());
    }

    private static SaveNpcDataPacket decode(ByteBuf buffer) {
        return new SaveNpcDataPacket(ByteBufCodecs.VAR_INT.decode(buffer), NpcPacketCodec.decodeData(buffer));
    }

    public static void handleServer(SaveNpcDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player sender = context.player();
            // A sender that is not a server player, or that lacks permission, is ignored with no
            // message.
            if (!(sender instanceof ServerPlayer player)) return;
            if (!hasPermission(player)) return;

            Entity entity = player.level().getEntity(packet.entityId());
            // The entity must be an NpcEntity and must also be confirmed by NPC_SERVICE, otherwise
            // the player is told the NPC was not found.
            if (!(entity instanceof NpcEntity npc) || !Themod.NPC_SERVICE.isNpc(npc)) {
                player.sendSystemMessage(Component.literal("NPC não encontrado."));
                return;
            }

            if (player.distanceToSqr(npc) > MAX_EDIT_DISTANCE_SQUARED) {
                player.sendSystemMessage(Component.literal("Você está longe demais do NPC para editá-lo."));
                return;
            }

            // A blank name is rejected before saving, and the player gets a message saying the NPC
            // needs a name.
            if (packet.data().name().isBlank()) {
                player.sendSystemMessage(Component.literal("O NPC precisa ter um nome."));
                return;
            }

            Themod.NPC_SERVICE.save(npc, packet.data());
            player.sendSystemMessage(Component.literal("NPC salvo: " + packet.data().name()));
        });
    }

    private static boolean hasPermission(ServerPlayer player) {
        return player.createCommandSourceStack().hasPermission(2);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
