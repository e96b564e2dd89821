/*
 * Client request to use a stamina ability, either a dash or a leap with the number of ticks it was
 * charged. On the server the handler queues the work through the payload context, then hands the
 * sending player to the matching stamina service method.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UseStaminaAbilityPacket(int actionId, int chargeTicks) implements CustomPacketPayload {
    /**
     * Wire ids for the two actions; the client must send these same numbers for the server to
     * recognise them.
     */
    public static final int ACTION_DASH = 0;
    public static final int ACTION_LEAP = 1;
    public static final CustomPacketPayload.Type<UseStaminaAbilityPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("themod", "use_stamina_ability"));
    /**
     * Written as two VarInts, actionId first and then chargeTicks, and rebuilt with the record
     * constructor in the same order.
     */
    public static final StreamCodec<ByteBuf, UseStaminaAbilityPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, UseStaminaAbilityPacket::actionId,
            ByteBufCodecs.VAR_INT, UseStaminaAbilityPacket::chargeTicks,
            UseStaminaAbilityPacket::new
    );

    public static void handleServer(UseStaminaAbilityPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Any actionId other than 0 or 1 does nothing, and chargeTicks is passed on only for a
            // leap; a dash never reads it.
            if (packet.actionId == ACTION_DASH) {
                Themod.STAMINA_SERVICE.tryDash(player);
            } else if (packet.actionId == ACTION_LEAP) {
                Themod.STAMINA_SERVICE.tryLeap(player, packet.chargeTicks());
            }
        });
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
