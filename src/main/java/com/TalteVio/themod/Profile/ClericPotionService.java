package com.TalteVio.themod.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.TalteVio.themod.Abilitys.Class.PlayerClassType;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Themod;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Blesses the potions a Clérigo drinks or throws, as the class text says: "Poções abençoadas
 * duram o dobro e recebem 20% de potência adicional."
 */
public final class ClericPotionService {
    /** Clérigo: "duram o dobro" (status screen: "Poções fabricadas duram o dobro."). */
    private static final int DURATION_MULTIPLIER = 2;
    /**
     * Clérigo: "recebem 20% de potência adicional" (status screen: "Efeitos positivos principais
     * recebem +20% de potência.").
     */
    private static final double POTENCY_MULTIPLIER = 1.20D;

    private ClericPotionService() {
    }

    /**
     * Fires after the potion's effects are already on the player, and the event's item is a copy
     * taken before the drink. The blessed copies are added on top, and since each is at least as
     * strong and longer, they replace the plain ones. Instant effects are skipped: they have
     * already acted and have no duration to lengthen.
     */
    public static void onUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isCleric(player)) {
            return;
        }

        PotionContents contents = event.getItem().get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return;
        }

        for (MobEffectInstance effect : contents.getAllEffects()) {
            if (!effect.getEffect().value().isInstantenous()) {
                player.addEffect(bless(effect));
            }
        }
    }

    /**
     * A splash or lingering potion thrown by a Clérigo has its contents blessed as it leaves the
     * hand, so everyone it reaches, and the cloud a lingering potion leaves, gets the blessed
     * effects. A potion loaded from disk was blessed when thrown and is skipped.
     */
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || event.loadedFromDisk()) {
            return;
        }
        if (!(event.getEntity() instanceof ThrownPotion potion)
                || !(potion.getOwner() instanceof ServerPlayer player)
                || !isCleric(player)) {
            return;
        }

        ItemStack stack = potion.getItem();
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return;
        }

        List<MobEffectInstance> blessed = new ArrayList<>();
        for (MobEffectInstance effect : contents.getAllEffects()) {
            blessed.add(bless(effect));
        }
        // The base potion is dropped and its effects are carried as custom effects instead.
        // Otherwise the splash would apply both the plain and the blessed copies. The colour is
        // kept so the splash looks the same.
        ItemStack blessedStack = stack.copy();
        blessedStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.of(contents.getColor()), blessed));
        potion.setItem(blessedStack);
    }

    /**
     * Nothing is blessed here. This event fires before the new effect is stored, and on an entity
     * that did not have the effect yet, an effect added from inside it is overwritten by the one
     * being added. It also cannot tell a potion's effect from any other. A Clérigo's potions are
     * therefore blessed where the potion itself is known, in the two listeners above, and the
     * blessed effects that onUseItemFinish adds pass through here unchanged rather than being
     * blessed a second time.
     */
    public static void onMobEffectAdded(MobEffectEvent.Added event) {
    }

    /**
     * Every effect lasts twice as long. Only beneficial effects gain potency, measured as the
     * effect level (amplifier + 1) and rounded: level II gives 2 × 1.2 = 2.4, which stays II, while
     * level III gives 3.6, which becomes IV.
     */
    private static MobEffectInstance bless(MobEffectInstance effect) {
        int amplifier = effect.getAmplifier();
        if (effect.getEffect().value().isBeneficial()) {
            amplifier = (int) Math.round((amplifier + 1) * POTENCY_MULTIPLIER) - 1;
        }
        return new MobEffectInstance(effect.getEffect(), effect.getDuration() * DURATION_MULTIPLIER, amplifier,
                effect.isAmbient(), effect.isVisible());
    }

    /**
     * A profile not yet created has no class, as in ClassBonusService.
     */
    private static boolean isCleric(Player player) {
        PlayerProfileData profile = Themod.PROFILE_SERVICE.read(player);
        return profile.isCreated() && PlayerClassType.fromName(profile.characterClass()) == PlayerClassType.CLERIGO;
    }
}
