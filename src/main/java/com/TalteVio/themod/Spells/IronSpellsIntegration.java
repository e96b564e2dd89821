/*
 * Adds class bonuses to Iron's Spells attributes and scales spell timings by school.
 * applyMageClassBonuses first clears every modifier ID this class knows, then sets mana,
 * spell-power and per-school modifiers from the player's profile, so repeated calls replace values
 * rather than stack them. Cast durations and cooldowns are multiplied by 0.85 for a valid mage's
 * two selected schools and by 1.30 otherwise. The 1.30 rate also applies to any created profile
 * that is not a valid mage. The fixed modifier IDs, all built by id(), are the state that ties
 * setting and clearing together.
 */
package com.TalteVio.themod.Spells;

import com.TalteVio.themod.Abilitys.Class.MageSchool;
import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Themod;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class IronSpellsIntegration {
    /**
     * Bonus fractions are applied with ADD_MULTIPLIED_BASE, so 0.15 adds 15% of the attribute's
     * base value and −0.30 removes 30%.
     */
    private static final double MAGE_MANA_REGEN_BONUS = 0.15D;
    private static final double PRIMARY_SCHOOL_POWER_BONUS = 0.30D;
    private static final double OFF_SCHOOL_PENALTY = -0.30D;
    private static final double MAGE_MAX_MANA_BONUS = 150.0D;

    /**
     * For a 20-tick cast, the preferred school gives round(20 × 0.85) = 17 and any other gives 26.
     */
    private static final double PRIMARY_TIME_MULTIPLIER = 0.85D;
    private static final double PENALTY_TIME_MULTIPLIER = 1.30D;

    private static final ResourceLocation MANA_REGEN_ID = id("mana_regen");
    private static final ResourceLocation MAX_MANA_ID = id("max_mana");
    private static final ResourceLocation INTELLIGENCE_MAX_MANA_ID = id("intelligence_max_mana");
    private static final ResourceLocation INTELLIGENCE_SPELL_POWER_ID = id("intelligence_spell_power");
    private static final ResourceLocation SCHOOL_POWER_ID = id("school_power_affinity");

    /**
     * These IDs are only ever removed here, never set, so modifiers still stored on players under
     * them get cleared.
     */
    private static final ResourceLocation LEGACY_CASTING_MOVESPEED_ID = id("casting_movespeed");
    private static final ResourceLocation LEGACY_CAST_TIME_REDUCTION_ID = id("cast_time_reduction");
    private static final ResourceLocation LEGACY_COOLDOWN_REDUCTION_ID = id("cooldown_reduction");
    private static final ResourceLocation LEGACY_PRIMARY_SCHOOL_POWER_ID = id("primary_school_power");
    private static final ResourceLocation LEGACY_SECONDARY_SCHOOL_POWER_ID = id("secondary_school_power");

    private IronSpellsIntegration() {
    }

    /**
     * Clearing first means a school that was dropped, or a profile that is no longer valid, leaves
     * no stale modifier. A null or uncreated profile ends with none at all.
     */
    public static void applyMageClassBonuses(ServerPlayer player, PlayerProfileData profile) {
        clearMageClassBonuses(player);
        if (profile == null || !profile.isCreated()) return;

        int intelligence = Math.max(0, profile.intelligence());
        // Intelligence is clamped at 0. At 10 intelligence this adds 20 max mana and a spell-power
        // modifier of 0.2, that is 20% of base.
        setModifier(player, AttributeRegistry.MAX_MANA, INTELLIGENCE_MAX_MANA_ID, intelligence * 2.0D, AttributeModifier.Operation.ADD_VALUE);
        setModifier(player, AttributeRegistry.SPELL_POWER, INTELLIGENCE_SPELL_POWER_ID, intelligence * 0.02D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        boolean validMage = isValidMage(profile);
        // Non-mages get the −30% mana-regen modifier, and only valid mages get the flat +150 max
        // mana.
        setModifier(player, AttributeRegistry.MANA_REGEN, MANA_REGEN_ID, validMage ? MAGE_MANA_REGEN_BONUS : OFF_SCHOOL_PENALTY, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        if (validMage) {
            setModifier(player, AttributeRegistry.MAX_MANA, MAX_MANA_ID, MAGE_MAX_MANA_BONUS, AttributeModifier.Operation.ADD_VALUE);
        }

        // Every school receives a modifier under the same ID: +30% for a valid mage's two selected
        // schools and −30% for all others. A non-mage therefore gets −30% in every school.
        for (MageSchool school : MageSchool.values()) {
            double amount = validMage && isSelectedSchool(profile, school) ? PRIMARY_SCHOOL_POWER_BONUS : OFF_SCHOOL_PENALTY;
            setModifier(player, spellPowerAttribute(school), SCHOOL_POWER_ID, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }
    }

    /**
     * Each removal is skipped when the modifier is absent, so calling this on a player without any
     * of them changes nothing.
     */
    public static void clearMageClassBonuses(ServerPlayer player) {
        removeModifier(player, AttributeRegistry.MANA_REGEN, MANA_REGEN_ID);
        removeModifier(player, AttributeRegistry.MAX_MANA, MAX_MANA_ID);
        removeModifier(player, AttributeRegistry.MAX_MANA, INTELLIGENCE_MAX_MANA_ID);
        removeModifier(player, AttributeRegistry.SPELL_POWER, INTELLIGENCE_SPELL_POWER_ID);

        removeModifier(player, AttributeRegistry.CASTING_MOVESPEED, LEGACY_CASTING_MOVESPEED_ID);
        removeModifier(player, AttributeRegistry.CAST_TIME_REDUCTION, LEGACY_CAST_TIME_REDUCTION_ID);
        removeModifier(player, AttributeRegistry.COOLDOWN_REDUCTION, LEGACY_COOLDOWN_REDUCTION_ID);

        for (MageSchool school : MageSchool.values()) {
            Holder<Attribute> attribute = spellPowerAttribute(school);
            removeModifier(player, attribute, SCHOOL_POWER_ID);
            removeModifier(player, attribute, LEGACY_PRIMARY_SCHOOL_POWER_ID);
            removeModifier(player, attribute, LEGACY_SECONDARY_SCHOOL_POWER_ID);
        }
    }

    /**
     * Non-positive durations and players without a created profile keep the original value.
     * Otherwise the result is rounded, so 3 ticks at 0.85 gives round(2.55) = 3.
     */
    public static int adjustCastDuration(ServerPlayer player, SchoolType schoolType, int originalDuration) {
        if (originalDuration <= 0) return originalDuration;

        PlayerProfileData profile = Themod.PROFILE_SERVICE.read(player);
        if (profile == null || !profile.isCreated()) return originalDuration;

        double multiplier = isPreferredSchool(profile, schoolType) ? PRIMARY_TIME_MULTIPLIER : PENALTY_TIME_MULTIPLIER;
        return Math.max(1, (int) Math.round(originalDuration * multiplier));
    }

    /**
     * Applies the same school rule to the cooldown; non-players, uncreated profiles and zero
     * cooldowns are left untouched.
     */
    public static void onSpellCooldownAdded(SpellCooldownAddedEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerProfileData profile = Themod.PROFILE_SERVICE.read(player);
        if (profile == null || !profile.isCreated()) return;

        int currentCooldown = event.getEffectiveCooldown();
        if (currentCooldown <= 0) return;

        double multiplier = isPreferredSchool(profile, event.getSpell().getSchoolType()) ? PRIMARY_TIME_MULTIPLIER : PENALTY_TIME_MULTIPLIER;
        event.setEffectiveCooldown(Math.max(1, (int) Math.round(currentCooldown * multiplier)));
    }

    /**
     * The cast school is matched by the path of the school's id. A path that fromName does not map
     * gives null and therefore counts as off-school.
     */
    private static boolean isPreferredSchool(PlayerProfileData profile, SchoolType schoolType) {
        if (!isValidMage(profile) || schoolType == null || schoolType.getId() == null) return false;

        MageSchool castSchool = MageSchool.fromName(schoolType.getId().getPath());
        return castSchool != null && isSelectedSchool(profile, castSchool);
    }

    /**
     * Both conditions are required: a mage with fewer than two schools gets the off-school
     * treatment everywhere.
     */
    private static boolean isValidMage(PlayerProfileData profile) {
        return profile.isMageSelected() && profile.hasTwoMageSchools();
    }

    private static boolean isSelectedSchool(PlayerProfileData profile, MageSchool school) {
        return school != null && (school == profile.primaryMageSchool() || school == profile.secondaryMageSchool());
    }

    /**
     * The switch has no default, so adding a MageSchool constant without a case here fails to
     * compile.
     */
    private static Holder<Attribute> spellPowerAttribute(MageSchool school) {
        return switch (school) {
            case FIRE -> AttributeRegistry.FIRE_SPELL_POWER;
            case ICE -> AttributeRegistry.ICE_SPELL_POWER;
            case LIGHTNING -> AttributeRegistry.LIGHTNING_SPELL_POWER;
            case BLOOD -> AttributeRegistry.BLOOD_SPELL_POWER;
            case HOLY -> AttributeRegistry.HOLY_SPELL_POWER;
            case ENDER -> AttributeRegistry.ENDER_SPELL_POWER;
            case NATURE -> AttributeRegistry.NATURE_SPELL_POWER;
            case EVOCATION -> AttributeRegistry.EVOCATION_SPELL_POWER;
        };
    }

    /**
     * No attribute instance means nothing to modify. An identical existing modifier is left as is;
     * otherwise the permanent modifier, which is stored with the player, is added or replaced
     * under the same ID.
     */
    private static void setModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation modifierId, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;

        AttributeModifier current = instance.getModifier(modifierId);
        if (current != null && Double.compare(current.amount(), amount) == 0 && current.operation() == operation) return;

        instance.addOrReplacePermanentModifier(new AttributeModifier(modifierId, amount, operation));
    }

    /**
     * Presence is checked first so that only existing modifiers are removed.
     */
    private static void removeModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation modifierId) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null && instance.getModifier(modifierId) != null) {
            instance.removeModifier(modifierId);
        }
    }

    @Deprecated
    public static void applyRacialSpellBonuses(ServerPlayer player, PlayerProfileData profile) {
    }

    /**
     * Returns an empty array for any class other than "Mago". Listed races get three schools each,
     * and every other race gets all eight.
     */
    @Deprecated
    public static String[] getAvailableSpellSchools(PlayerRace race, String characterClass) {
        if (!"Mago".equals(characterClass)) return new String[0];

        return switch (race) {
            case VAMPIRO -> new String[]{"blood", "ender", "evocation"};
            case DEMONIO -> new String[]{"fire", "blood", "ender"};
            case CELESTIAL -> new String[]{"holy", "nature", "evocation"};
            case FADA, ELFOS -> new String[]{"nature", "ice", "lightning"};
            default -> new String[]{"fire", "ice", "lightning", "blood", "holy", "ender", "nature", "evocation"};
        };
    }

    /**
     * For example, intelligence 10 gives 1 + 10 × 0.02 = 1.2, and VAMPIRO then gives 1.2 × 1.10 =
     * 1.32. Negative intelligence counts as 0.
     */
    @Deprecated
    public static double calculateSpellPowerMultiplier(PlayerRace race, int intelligence) {
        double baseMultiplier = 1.0D + (Math.max(0, intelligence) * 0.02D);

        return switch (race) {
            case VAMPIRO, DEMONIO -> baseMultiplier * 1.10D;
            case CELESTIAL -> baseMultiplier * 1.15D;
            case FADA, ELFOS -> baseMultiplier * 1.20D;
            default -> baseMultiplier;
        };
    }

    /**
     * Every modifier ID lives under the "themod" namespace with a "class/mage/" path prefix.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("themod", "class/mage/" + path);
    }
}
