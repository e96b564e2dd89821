package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request to spend one free point on a stat. statId is one of the ids the status screen
 * sends: "strength", "dexterity", "health", "defense", "stamina" or "intelligence".
 */
public record AllocateProfileStatPacket(String statId) implements CustomPacketPayload {
    public static final Type<AllocateProfileStatPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "allocate_profile_stat"));

    public static final StreamCodec<ByteBuf, AllocateProfileStatPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AllocateProfileStatPacket::statId,
            AllocateProfileStatPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The client only asks; the server reads the stored profile and decides. Each rejection sends
     * the player a message and returns before anything is saved.
     */
    public static void handleServer(AllocateProfileStatPacket packet, IPayloadContext context) {
        // Runs on the server thread, and only for a ServerPlayer.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            PlayerProfileData current = Themod.PROFILE_SERVICE.read(player);
            if (current.points() <= 0) {
                player.sendSystemMessage(Component.literal("Você não tem pontos livres para distribuir."));
                return;
            }
            String statId = packet.statId() == null ? "" : packet.statId();
            int value = statValue(current, statId);
            if (value < 0) {
                player.sendSystemMessage(Component.literal("Atributo inválido."));
                return;
            }
            // The stat getters cap the total at 100, so a point spent on a stat already at 100
            // would vanish without raising it. For example, class base 14 plus bonus 86 is 100.
            if (value >= 100) {
                player.sendSystemMessage(Component.literal("Esse atributo já está no máximo (100)."));
                return;
            }
            // Exactly one bonus grows by 1 while the free points drop by 1, so the total of free
            // and spent points stays the same.
            PlayerProfileData profile = new PlayerProfileData(
                    current.name(),
                    current.rank(),
                    current.age(),
                    current.gender(),
                    current.characterClass(),
                    current.mageSchoolOne(),
                    current.mageSchoolTwo(),
                    current.race(),
                    current.effectiveHybridPrimaryRace(),
                    current.effectiveHybridSecondaryRace(),
                    current.experience(),
                    current.points() - 1,
                    current.strengthBonus() + increment(statId, "strength"),
                    current.dexterityBonus() + increment(statId, "dexterity"),
                    current.healthBonus() + increment(statId, "health"),
                    current.defenseBonus() + increment(statId, "defense"),
                    current.staminaBonus() + increment(statId, "stamina"),
                    current.intelligenceBonus() + increment(statId, "intelligence"),
                    current.needsSetup()
            );
            Themod.PROFILE_SERVICE.save(player, profile);
            PlayerProfileAttributes.apply(player, profile);
            // The profile is read back after saving, so stamina and the client sync see what the
            // service actually stored.
            PlayerProfileData updated = Themod.PROFILE_SERVICE.read(player);
            Themod.STAMINA_SERVICE.onProfileChanged(player, updated);
            Themod.PROFILE_SERVICE.syncToClient(player, updated);
        });
    }

    /**
     * The capped value the status screen shows for the stat, or -1 for an unknown id. Ids are
     * exact and case-sensitive.
     */
    private static int statValue(PlayerProfileData profile, String statId) {
        return switch (statId) {
            case "strength" -> profile.strength();
            case "dexterity" -> profile.dexterity();
            case "health" -> profile.health();
            case "defense" -> profile.defense();
            case "stamina" -> profile.stamina();
            case "intelligence" -> profile.intelligence();
            default -> -1;
        };
    }

    private static int increment(String statId, String stat) {
        return stat.equals(statId) ? 1 : 0;
    }
}
