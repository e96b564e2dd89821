package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.MageSchool;
import com.TalteVio.themod.Abilitys.Class.PlayerClassType;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.Themod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client choice from RebirthSelectionScreen. action is "race:<enum name>", such as "race:ORC",
 * "class:<display name>", such as "class:Clérigo", or "class:Mago|<school>|<school>" with the two
 * school display names the mage picker returned.
 */
public record ProfileRebirthPacket(String action) implements CustomPacketPayload {
    public static final Type<ProfileRebirthPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("themod", "profile_rebirth"));

    public static final StreamCodec<ByteBuf, ProfileRebirthPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ProfileRebirthPacket::action,
            ProfileRebirthPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The race and class relics only open the screen when used (PlayerProfileEvents does not
     * consume them), so the relic is checked and used up here. The screen blocks hotbar changes,
     * so the relic that opened it is still in the hand it was used from. Without it in either hand
     * nothing changes, which keeps a bare packet from granting a free rebirth.
     */
    public static void handleServer(ProfileRebirthPacket packet, IPayloadContext context) {
        // Runs on the server thread, and only for a ServerPlayer.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            String action = packet.action() == null ? "" : packet.action().trim();
            PlayerProfileData updated;
            ItemStack relic;
            if (action.startsWith("race:")) {
                PlayerRace race = parseRace(action.substring("race:".length()));
                // HIBRIDO is never offered: rebirthRace resets both lineages to HUMANO, and a
                // hybrid needs two different lineages.
                if (race == null || race == PlayerRace.HIBRIDO) {
                    player.sendSystemMessage(Component.literal("Opção de rebirth inválida."));
                    return;
                }
                relic = heldRelic(player, ModItems.RACE_REBIRTH.get());
                if (relic.isEmpty()) {
                    player.sendSystemMessage(Component.literal("Segure a relíquia de rebirth de raça para trocar de raça."));
                    return;
                }
                updated = Themod.PROFILE_SERVICE.rebirthRace(player, race);
            } else if (action.startsWith("class:")) {
                // "Mago|Fogo|Gelo" splits into the class and its two schools. Other classes send
                // the class alone.
                String[] parts = action.substring("class:".length()).split("\\|", -1);
                // canonicalName maps blank text to "Guerreiro", so a blank class is caught first.
                String characterClass = parts[0].isBlank() ? "" : PlayerClassType.canonicalName(parts[0]);
                if (characterClass.isBlank()) {
                    player.sendSystemMessage(Component.literal("Opção de rebirth inválida."));
                    return;
                }
                boolean mage = "Mago".equals(characterClass);
                // A mage without two valid schools would be stored with none, so the relic is not
                // spent on it.
                if (mage && (parts.length != 3 || !MageSchool.areDistinctAndValid(parts[1], parts[2]))) {
                    player.sendSystemMessage(Component.literal("Escolha dois elementos principais diferentes e válidos."));
                    return;
                }
                relic = heldRelic(player, ModItems.CLASS_REBIRTH.get());
                if (relic.isEmpty()) {
                    player.sendSystemMessage(Component.literal("Segure a relíquia de rebirth de classe para trocar de classe."));
                    return;
                }
                updated = mage
                        ? Themod.PROFILE_SERVICE.rebirthClass(player, characterClass, parts[1], parts[2])
                        : Themod.PROFILE_SERVICE.rebirthClass(player, characterClass);
            } else {
                player.sendSystemMessage(Component.literal("Opção de rebirth inválida."));
                return;
            }
            consumeOne(player, relic);
            PlayerProfileAttributes.apply(player, updated);
            Themod.STAMINA_SERVICE.onProfileChanged(player, updated);
            Themod.PROFILE_SERVICE.syncToClient(player, updated);
        });
    }

    /**
     * The main hand is checked first, matching the order in which the use event fires. Returns an
     * empty stack when neither hand holds the relic.
     */
    private static ItemStack heldRelic(ServerPlayer player, Item relic) {
        if (player.getMainHandItem().is(relic)) {
            return player.getMainHandItem();
        }
        if (player.getOffhandItem().is(relic)) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    /**
     * In creative mode (instabuild) the relic is kept, as PlayerProfileEvents does for the points
     * relic.
     */
    private static void consumeOne(ServerPlayer player, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    /**
     * Needs the exact, case-sensitive constant name. Unknown text gives null, which the caller
     * rejects.
     */
    private static PlayerRace parseRace(String raw) {
        try {
            return PlayerRace.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
