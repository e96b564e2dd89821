/*
 * Server-side conversion of a PlayerProfileData's stats into vanilla attribute base values. apply
 * computes every value first and writes each attribute the player has. It then copies speed into
 * the walking-speed ability, clamps current health to the new maximum and finally calls
 * IronSpellsIntegration. Negative stats count as 0. For hybrids, scale and speed multiplier come
 * from averaging the primary and secondary races. The class only has static methods and a private
 * constructor.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Spells.IronSpellsIntegration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class PlayerProfileAttributes {

    private PlayerProfileAttributes() {}

    // =====================================================
    // APPLY MAIN
    // =====================================================

    public static void apply(
            ServerPlayer player,
            PlayerProfileData profile
    ) {
        // The race multiplier scales the 0.08 base, and dexterity adds on top; for example,
        // multiplier 1.0 with dexterity 20 gives 0.08 + 0.03 = 0.11.
        double speed =
                0.08
                        * effectiveSpeedMultiplier(profile)
                        + Math.max(
                        0,
                        profile.dexterity()
                ) * 0.0015D;

        // For example, strength 10 gives 1.0 + 1.2 = 2.2.
        double attackDamage =
                1.0D
                        + Math.max(
                        0,
                        profile.strength()
                ) * 0.12D;

        // For example, dexterity 20 gives 3.2 + 0.36 = 3.56.
        double attackSpeed =
                3.2D
                        + Math.max(
                        0,
                        profile.dexterity()
                ) * 0.018D;

        // For example, health 10 gives 14 + 7 = 21 max health.
        double maxHealth =
                14.0D
                        + Math.max(
                        0,
                        profile.health()
                ) * 0.7D;

        // Both armor values come from defense; for example, defense 10 gives armor 1.8 and
        // toughness 0.4.
        double armor =
                Math.max(
                        0,
                        profile.defense()
                ) * 0.18D;

        double armorToughness =
                Math.max(
                        0,
                        profile.defense()
                ) * 0.04D;

        double scale =
                effectiveScale(
                        profile
                );

        // Both knockback resistances are reset to 0 on every apply, replacing any earlier base
        // value.
        double knockbackResistance =
                0.0D;

        double explosionKnockbackResistance =
                0.0D;

        // =================================================
        // ATTRIBUTES
        // =================================================

        if (
                player.getAttribute(
                        Attributes.MOVEMENT_SPEED
                ) != null
        ) {
            // Each write is guarded because getAttribute returns null for an attribute the entity
            // lacks.
            player.getAttribute(
                            Attributes.MOVEMENT_SPEED
                    )
                    .setBaseValue(
                            speed
                    );
        }

        if (
                player.getAttribute(
                        Attributes.ATTACK_DAMAGE
                ) != null
        ) {
            player.getAttribute(
                            Attributes.ATTACK_DAMAGE
                    )
                    .setBaseValue(
                            attackDamage
                    );
        }

        if (
                player.getAttribute(
                        Attributes.ATTACK_SPEED
                ) != null
        ) {
            player.getAttribute(
                            Attributes.ATTACK_SPEED
                    )
                    .setBaseValue(
                            attackSpeed
                    );
        }

        if (
                player.getAttribute(
                        Attributes.MAX_HEALTH
                ) != null
        ) {
            player.getAttribute(
                            Attributes.MAX_HEALTH
                    )
                    .setBaseValue(
                            maxHealth
                    );
        }

        if (
                player.getAttribute(
                        Attributes.ARMOR
                ) != null
        ) {
            player.getAttribute(
                            Attributes.ARMOR
                    )
                    .setBaseValue(
                            armor
                    );
        }

        if (
                player.getAttribute(
                        Attributes.ARMOR_TOUGHNESS
                ) != null
        ) {
            player.getAttribute(
                            Attributes.ARMOR_TOUGHNESS
                    )
                    .setBaseValue(
                            armorToughness
                    );
        }

        if (
                player.getAttribute(
                        Attributes.SCALE
                ) != null
        ) {
            player.getAttribute(
                            Attributes.SCALE
                    )
                    .setBaseValue(
                            scale
                    );
        }

        if (
                player.getAttribute(
                        Attributes.KNOCKBACK_RESISTANCE
                ) != null
        ) {
            player.getAttribute(
                            Attributes.KNOCKBACK_RESISTANCE
                    )
                    .setBaseValue(
                            knockbackResistance
                    );
        }

        if (
                player.getAttribute(
                        Attributes.EXPLOSION_KNOCKBACK_RESISTANCE
                ) != null
        ) {
            player.getAttribute(
                            Attributes.EXPLOSION_KNOCKBACK_RESISTANCE
                    )
                    .setBaseValue(
                            explosionKnockbackResistance
                    );
        }

        // =================================================
        // WALK SPEED + LIMIT HEALTH
        // =================================================

        player.getAbilities()
                .setWalkingSpeed(
                        (float) speed
                );

        // Lowering max health must not leave current health above it; raising max health does not
        // heal the player.
        player.setHealth(
                (float) Mth.clamp(
                        player.getHealth(),
                        0.0D,
                        maxHealth
                )
        );

        // =================================================
        // IRON SPELLS CLASS BONUS
        // =================================================

        IronSpellsIntegration.applyMageClassBonuses(
                player,
                profile
        );
    }

    // =====================================================
    // SCALE
    // =====================================================

    private static double effectiveScale(
            PlayerProfileData profile
    ) {
        if (
                !profile.isHybrid()
        ) {
            // A non-hybrid uses its race's scale, clamped to 0.60 to 1.25.
            return Math.max(
                    0.60D,
                    Math.min(
                            1.25D,
                            profile.race()
                                    .baseScale()
                    )
            );
        }

        double first =
                profile.effectiveHybridPrimaryRace()
                        .baseScale();

        double second =
                profile.effectiveHybridSecondaryRace()
                        .baseScale();

        // For example, 0.9 and 1.2 average to 1.05; 1.3 and 1.4 average to 1.35, which clamps to
        // 1.25.
        return Math.max(
                0.60D,
                Math.min(
                        1.25D,
                        (first + second) / 2.0D
                )
        );
    }

    // =====================================================
    // SPEED
    // =====================================================

    private static double effectiveSpeedMultiplier(
            PlayerProfileData profile
    ) {
        if (
                !profile.isHybrid()
        ) {
            return profile.race()
                    .speedMultiplier();
        }

        // The averaged multiplier is not clamped, unlike scale.
        return (
                profile.effectiveHybridPrimaryRace()
                        .speedMultiplier()
                        + profile
                        .effectiveHybridSecondaryRace()
                        .speedMultiplier()
        ) / 2.0D;
    }
}
