/*
 * Carries a player's character-sheet choices from client to server and applies them as the
 * player's profile. The codec writes ten fields in a fixed order: name, rank, age, then seven text
 * fields. On the server, handleServer checks name, age, gender, race, hybrid lineages, class and
 * mage schools. Each rejection sends a chat message and returns before anything is saved. An
 * accepted form becomes a new profile that keeps the stored rank, experience and attribute
 * bonuses. It is saved, applied to the player's attributes, read back, passed to the stamina
 * service and synced to the client.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.MageSchool;
import com.TalteVio.themod.Abilitys.Class.PlayerClassType;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SavePlayerProfilePacket(
        String name,
        String rank,
        int age,
        String gender,
        String characterClass,
        String mageSchoolOne,
        String mageSchoolTwo,
        String race,
        String hybridPrimaryRace,
        String hybridSecondaryRace
) implements CustomPacketPayload {
    /**
     * Payload id under the "themod" namespace with path "save_player_profile", carried with the
     * payload so the receiving side can match it to this record.
     */
    public static final CustomPacketPayload.Type<SavePlayerProfilePacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("themod", "save_player_profile"));

    /**
     * Hand-written codec: decode reads fields in exactly the order encode writes them, so
     * reordering or adding a field on one side only shifts every later field onto the wrong value.
     */
    public static final StreamCodec<ByteBuf, SavePlayerProfilePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SavePlayerProfilePacket decode(ByteBuf buffer) {
            return new SavePlayerProfilePacket(
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer),
                    ByteBufCodecs.STRING_UTF8.decode(buffer)
            );
        }

        @Override
        public void encode(ByteBuf buffer, SavePlayerProfilePacket packet) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.name());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.rank());
            ByteBufCodecs.VAR_INT.encode(buffer, packet.age());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.gender());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.characterClass());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.mageSchoolOne());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.mageSchoolTwo());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.race());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.hybridPrimaryRace());
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.hybridSecondaryRace());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handleServer(SavePlayerProfilePacket packet, IPayloadContext context) {
        // The lambda is queued with enqueueWork rather than run directly, so the validation,
        // profile reads and saves happen inside that queued work.
        context.enqueueWork(() -> {
            // Payloads whose context player is not a ServerPlayer are dropped silently.
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Surrounding spaces are trimmed, so "  Ana " is stored as "Ana"; a null name becomes
            // "" and fails the blank check below.
            String cleanName = packet.name() == null ? "" : packet.name().trim();
            // The length limit applies after trimming: 32 characters pass, 33 are rejected, and
            // any name containing '&' is refused.
            if (cleanName.isBlank() || cleanName.length() > 32 || cleanName.indexOf('&') >= 0) {
                player.sendSystemMessage(Component.literal("Nome de personagem inválido."));
                return;
            }
            // Both bounds are inclusive: ages 1 and 999 pass, while 0 and 1000 are rejected.
            if (packet.age() < 1 || packet.age() > 999) {
                player.sendSystemMessage(Component.literal("A idade deve estar entre 1 e 999."));
                return;
            }
            PlayerGender parsedGender = parseGender(packet.gender());
            PlayerRace parsedRace = parseRace(packet.race());
            PlayerRace parsedHybridPrimary = parseRace(packet.hybridPrimaryRace());
            PlayerRace parsedHybridSecondary = parseRace(packet.hybridSecondaryRace());
            // The class counts as invalid only when canonicalName returns a blank string; the
            // canonical form is what gets stored and compared to "Mago".
            String characterClass = PlayerClassType.canonicalName(packet.characterClass());
            String mageSchoolOne = cleanText(packet.mageSchoolOne());
            String mageSchoolTwo = cleanText(packet.mageSchoolTwo());
            if (parsedGender == null || parsedRace == null || characterClass.isBlank()) {
                player.sendSystemMessage(Component.literal("Gênero, raça ou classe inválidos."));
                return;
            }
            // A hybrid needs two distinct, non-hybrid lineages, so HIBRIDO with HUMANO and HUMANO
            // is refused. Any other race overwrites both slots with HUMANO, whatever the client
            // sent.
            if (parsedRace == PlayerRace.HIBRIDO) {
                if (parsedHybridPrimary == null || parsedHybridSecondary == null || parsedHybridPrimary == PlayerRace.HIBRIDO || parsedHybridSecondary == PlayerRace.HIBRIDO || parsedHybridPrimary == parsedHybridSecondary) {
                    player.sendSystemMessage(Component.literal("Escolha duas linhagens híbridas diferentes e válidas."));
                    return;
                }
            } else {
                parsedHybridPrimary = PlayerRace.HUMANO;
                parsedHybridSecondary = PlayerRace.HUMANO;
            }
            // Only "Mago" keeps school choices, and only if both names resolve to different
            // schools; they are stored under each school's display name. Every other class stores
            // empty strings.
            if (!"Mago".equals(characterClass)) {
                mageSchoolOne = "";
                mageSchoolTwo = "";
            } else {
                MageSchool firstSchool = MageSchool.fromName(mageSchoolOne);
                MageSchool secondSchool = MageSchool.fromName(mageSchoolTwo);
                if (firstSchool == null || secondSchool == null || firstSchool == secondSchool) {
                    player.sendSystemMessage(Component.literal("Escolha dois elementos principais diferentes e válidos."));
                    return;
                }
                mageSchoolOne = firstSchool.displayName();
                mageSchoolTwo = secondSchool.displayName();
            }
            PlayerProfileData existing = Themod.PROFILE_SERVICE.read(player);
            // Only a fresh, untouched profile receives the starting points
            boolean newCharacter = !existing.isCreated() && existing.experience() == 0 && existing.points() == 0 && existing.spentAttributePoints() == 0;
            // A new character starts with 5 points; otherwise unspent points carry over, so an
            // existing profile holding 3 points keeps 3.
            int startingPoints = newCharacter ? 5 : existing.points();
            // Only name, age, gender, class, schools and races come from the packet. Rank,
            // experience, and the strength, dexterity, health, defense, stamina and intelligence
            // bonuses are copied from the stored profile, and the final flag is false.
            PlayerProfileData profile = new PlayerProfileData(cleanName, existing.rank(), packet.age(), parsedGender, characterClass, mageSchoolOne, mageSchoolTwo, parsedRace, parsedHybridPrimary, parsedHybridSecondary, existing.experience(), startingPoints, existing.strengthBonus(), existing.dexterityBonus(), existing.healthBonus(), existing.defenseBonus(), existing.staminaBonus(), existing.intelligenceBonus(), false);
            Themod.PROFILE_SERVICE.save(player, profile);
            PlayerProfileAttributes.apply(player, profile);
            // The profile is read back after saving, so the stamina service and the client sync
            // get the stored version rather than the local object.
            PlayerProfileData updated = Themod.PROFILE_SERVICE.read(player);
            Themod.STAMINA_SERVICE.onProfileChanged(player, updated);
            Themod.PROFILE_SERVICE.syncToClient(player, updated);
        });
    }

    private static PlayerGender parseGender(String raw) {
        try {
            // valueOf accepts only the exact, case-sensitive constant name; unknown text throws
            // IllegalArgumentException, null throws NullPointerException, and both map to null.
            return PlayerGender.valueOf(raw);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return null;
        }
    }

    private static PlayerRace parseRace(String raw) {
        try {
            return PlayerRace.valueOf(raw);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return null;
        }
    }

    /**
     * Null becomes an empty string; other input is only trimmed, with no further checks here.
     */
    private static String cleanText(String raw) { return raw == null ? "" : raw.trim(); }

}
