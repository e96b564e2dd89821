/*
 * Applies the player profile to gameplay by handling server events, all of which read the profile
 * through the injected PlayerProfileService. On login and on respawn cloning it pushes profile
 * values into attributes and the stamina service, and login also syncs the profile to the client.
 * Each player tick applies racial effects, and outgoing damage from a player is scaled by level.
 * Right-clicking the three rebirth items either resets attribute points immediately or asks the
 * client to open a rebirth screen.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.RaceAbilityHandler;
import com.TalteVio.themod.ModItems;
import com.TalteVio.themod.Themod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlayerProfileEvents {
    private final PlayerProfileService profileService;

    public PlayerProfileEvents(PlayerProfileService profileService) {
        this.profileService = profileService;
    }

    /**
     * Runs only for server-side players; the profile is read once and reused so the attributes,
     * stamina and client sync all see the same snapshot.
     */
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerProfileData profile = profileService.read(player);
            PlayerProfileAttributes.apply(player, profile);
            Themod.STAMINA_SERVICE.onPlayerLoggedIn(player);
            Themod.PROFILE_SERVICE.syncToClient(player, profile);
        }
    }

    /**
     * Both services must copy their persistent data onto the new entity before the profile is read
     * back from the clone, or the clone would be read with defaults.
     */
    public void onClone(PlayerEvent.Clone event) {
        profileService.copyOnClone(event.getOriginal(), event.getEntity());
        Themod.STAMINA_SERVICE.copyOnClone(event.getOriginal(), event.getEntity());
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerProfileData profile = profileService.read(player);
            PlayerProfileAttributes.apply(player, profile);
            Themod.STAMINA_SERVICE.onProfileChanged(player, profile);
        }
    }

    /**
     * Runs after every server tick for each player, so the profile is re-read from persistent data
     * every tick.
     */
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PlayerProfileData profile = profileService.read(player);
            RaceAbilityHandler.applyRacialEffects(player, profile);
        }
    }

    /**
     * Only damage whose source entity is a server player is changed, and the bonus is applied to
     * the already-adjusted damage value.
     */
    public void onLivingDamagePre(LivingDamageEvent.Pre event) {
        Entity source = event.getSource().getEntity();
        if (source instanceof ServerPlayer player) {
            PlayerProfileData profile = profileService.read(player);

            float damage = event.getNewDamage();

            // Damage scales with character level.
            damage = damage * (1.0f + Math.min(1.0f,
                    Math.max(0, profile.level() - 1) * 0.0075f));

            event.setNewDamage(damage);
        }
    }

    public void onArrowLoose(ArrowLooseEvent event) {
    }

    public void onLivingKnockBack(LivingKnockBackEvent event) {
    }

    /**
     * Cancelling the event keeps the item's normal use from running after the handler. Only the
     * points item is consumed here; the race and class items only open a client screen.
     */
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (stack.is(ModItems.POINTS_REBIRTH.get())) {
            // The updated profile goes to attributes, stamina and the client in that order, so
            // each sees the refunded points.
            PlayerProfileData updated = profileService.rebirthPoints(player);
            PlayerProfileAttributes.apply(player, updated);
            Themod.STAMINA_SERVICE.onProfileChanged(player, updated);
            profileService.syncToClient(player, updated);
            consumeOne(player, stack);
            event.setCanceled(true);
        } else if (stack.is(ModItems.RACE_REBIRTH.get())) {
            PacketDistributor.sendToPlayer(player, new OpenRebirthScreenPacket("race"));
            event.setCanceled(true);
        } else if (stack.is(ModItems.CLASS_REBIRTH.get())) {
            PacketDistributor.sendToPlayer(player, new OpenRebirthScreenPacket("class"));
            event.setCanceled(true);
        }
    }

    /**
     * Players with instabuild (creative) keep the item.
     */
    private static void consumeOne(ServerPlayer player, ItemStack stack) {
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }
}
