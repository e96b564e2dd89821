/*
 * Turns a player's race into live game effects. applyRacialEffects resolves the race from the
 * profile, starts every racial modifier amount at zero, lets the matching switch case apply potion
 * effects or fire changes directly and set its own amounts, and then writes all seven attribute
 * modifiers through setModifier, which removes any modifier whose amount is zero. Because every
 * call recomputes each amount from zero, modifiers left over from a previous race or condition are
 * cleared. Flight is handled last, keeping creative and spectator flight and granting it to
 * fairies.
 */
package com.TalteVio.themod.Abilitys.Race;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class RaceAbilityHandler {
    /**
     * Each modifier has its own id under the "themod" namespace and a "race/" path, so the three
     * attack-damage bonuses can sit on the same attribute without replacing one another.
     */
    private static final ResourceLocation VAMPIRE_ATTACK_ID = id("vampire_attack");
    private static final ResourceLocation VAMPIRE_SPEED_ID = id("vampire_speed");
    private static final ResourceLocation DEMON_ATTACK_ID = id("demon_attack");
    private static final ResourceLocation DEMON_KNOCKBACK_ID = id("demon_knockback");
    private static final ResourceLocation DWARF_ARMOR_ID = id("dwarf_armor");
    private static final ResourceLocation DWARF_TOUGHNESS_ID = id("dwarf_toughness");
    private static final ResourceLocation ORC_ATTACK_ID = id("orc_attack");

    private RaceAbilityHandler() {
    }

    public static void applyRacialEffects(ServerPlayer player, PlayerProfileData profile) {
        // Players with no profile, or one not yet created, are treated as HUMANO. That removes
        // every racial modifier and leaves flight to game mode.
        // A hybrid inherits the passive of its primary lineage.
        PlayerRace race = profile != null && profile.isCreated() ? (profile.isHybrid() ? profile.effectiveHybridPrimaryRace() : profile.race()) : PlayerRace.HUMANO;
        // Every amount defaults to zero so that races which do not set it get that modifier
        // removed in the setModifier calls below.
        double vampireAttack = 0.0D;
        double vampireSpeed = 0.0D;
        double demonAttack = 0.0D;
        double demonKnockback = 0.0D;
        double dwarfArmor = 0.0D;
        double dwarfToughness = 0.0D;
        double orcAttack = 0.0D;
        boolean fairyFlight = false;

        switch (race) {
            case VAMPIRO -> {
                // Empowered at night or when more than 10 blocks below sea level; with sea level
                // 63, that means Y below 53.
                boolean empowered = player.level().isNight() || player.getY() < player.level().getSeaLevel() - 10;
                if (empowered) {
                    vampireAttack = 2.0D;
                    vampireSpeed = 0.10D;
                    // Regeneration lasts 100 ticks, but refreshEffect only reapplies it once 40 or
                    // fewer ticks remain, so repeated calls keep it running without resetting it
                    // every time.
                    refreshEffect(player, MobEffects.REGENERATION, 100, 0);
                } else if (player.level().canSeeSky(player.blockPosition()) && !player.level().isRaining()) {
                    // Burning applies only when not empowered, in open sky and without rain, so
                    // the night and underground checks take priority over sunlight.
                    player.igniteForSeconds(4.0F);
                }
                // Poison and hunger are stripped on every call, whether or not the vampire is
                // empowered.
                player.removeEffect(MobEffects.POISON);
                player.removeEffect(MobEffects.HUNGER);
            }
            case DEMONIO -> {
                // Fire is cleared on each call, so any burning is removed the next time this runs.
                player.clearFire();
                demonAttack = 3.0D;
                demonKnockback = 0.30D;
            }
            case CELESTIAL -> {
                refreshEffect(player, MobEffects.REGENERATION, 200, 0);
                refreshEffect(player, MobEffects.DAMAGE_RESISTANCE, 200, 0);
            }
            case ANAO -> {
                dwarfArmor = 4.0D;
                dwarfToughness = 2.0D;
                player.removeEffect(MobEffects.POISON);
            }
            case FADA -> fairyFlight = true;
            case ELFOS -> refreshEffect(player, MobEffects.NIGHT_VISION, 300, 0);
            case ORC -> {
                // Max health is floored at 1 so the division below cannot divide by zero.
                double maxHealth = Math.max(1.0D, player.getMaxHealth());
                double healthPercent = player.getHealth() / maxHealth;
                if (healthPercent < 0.50D) {
                    // The bonus grows by 2 per 10 % of health below half: at 5 of 20 health the
                    // percent is 0.25, giving (0.50 - 0.25) * 20 = 5, and at 0 health it reaches
                    // the cap of 10.
                    orcAttack = Math.min(10.0D, (0.50D - healthPercent) * 20.0D);
                }
            }
            default -> {
                // Raças sem efeito passivo direto continuam usando apenas os status base.
            }
        }

        // All seven modifiers are written on every call, including zero amounts, which is what
        // removes a bonus when the race or condition no longer grants it.
        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), VAMPIRE_ATTACK_ID, vampireAttack, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player.getAttribute(Attributes.MOVEMENT_SPEED), VAMPIRE_SPEED_ID, vampireSpeed, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), DEMON_ATTACK_ID, demonAttack, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player.getAttribute(Attributes.KNOCKBACK_RESISTANCE), DEMON_KNOCKBACK_ID, demonKnockback, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player.getAttribute(Attributes.ARMOR), DWARF_ARMOR_ID, dwarfArmor, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player.getAttribute(Attributes.ARMOR_TOUGHNESS), DWARF_TOUGHNESS_ID, dwarfToughness, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player.getAttribute(Attributes.ATTACK_DAMAGE), ORC_ATTACK_ID, orcAttack, AttributeModifier.Operation.ADD_VALUE);
        updateFlight(player, fairyFlight);
    }

    /**
     * Keeps one modifier per id in step with the wanted amount: a missing attribute is skipped,
     * zero removes the modifier, an identical amount and operation is left untouched, and anything
     * else is replaced.
     */
    public static void setModifier(AttributeInstance instance, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.getModifier(id);
        if (amount == 0.0D) {
            if (current != null) {
                instance.removeModifier(id);
            }
            return;
        }
        // Double.compare treats the stored and requested amounts as equal only on an exact match,
        // so an unchanged value causes no replacement.
        if (current != null && Double.compare(current.amount(), amount) == 0 && current.operation() == operation) {
            return;
        }
        instance.addOrReplacePermanentModifier(new AttributeModifier(id, amount, operation));
    }

    private static void refreshEffect(ServerPlayer player, Holder<MobEffect> effect, int duration, int amplifier) {
        MobEffectInstance current = player.getEffect(effect);
        // Reapplies only when the effect is absent, has 40 ticks or fewer left, or has a different
        // amplifier; the two false flags create it as non-ambient and without particles.
        if (current == null || current.getDuration() <= 40 || current.getAmplifier() != amplifier) {
            player.addEffect(new MobEffectInstance(effect, duration, amplifier, false, false));
        }
    }

    private static void updateFlight(ServerPlayer player, boolean fairyFlight) {
        // Creative and spectator players keep flight regardless of race, so removing the fairy
        // race never takes it from them.
        boolean vanillaFlight = player.isCreative() || player.isSpectator();
        boolean shouldAllowFlight = vanillaFlight || fairyFlight;
        boolean changed = player.getAbilities().mayfly != shouldAllowFlight;
        player.getAbilities().mayfly = shouldAllowFlight;
        // If flight is no longer allowed while the player is airborne, flying is switched off too,
        // which also counts as a change.
        if (!shouldAllowFlight && player.getAbilities().flying) {
            player.getAbilities().flying = false;
            changed = true;
        }
        // Abilities are pushed to the client only when mayfly or flying actually changed.
        if (changed) {
            player.onUpdateAbilities();
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("themod", "race/" + path);
    }
}
