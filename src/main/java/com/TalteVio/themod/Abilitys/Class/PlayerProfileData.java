/*
 * Holds one character profile as an immutable record whose canonical constructor normalizes every
 * input. It trims the name, fills in defaults for a null rank, gender or race, stores the class by
 * its canonical name, clears the mage schools unless the class is Mago with an accepted pair, and
 * resets the hybrid lineages unless the race is HIBRIDO. It also clamps all numeric fields to at
 * least zero. Level and attributes are computed on demand: the level comes from walking an
 * exponential experience curve, and each attribute is the class base plus its bonus, capped at
 * 100.
 */
package com.TalteVio.themod.Abilitys.Class;

import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Profile.PlayerGender;
import com.TalteVio.themod.Profile.PlayerRank;

public record PlayerProfileData(
        String name,
        PlayerRank rank,
        int age,
        PlayerGender gender,
        String characterClass,
        String mageSchoolOne,
        String mageSchoolTwo,
        PlayerRace race,
        PlayerRace hybridPrimaryRace,
        PlayerRace hybridSecondaryRace,
        int experience,
        int points,
        int strengthBonus,
        int dexterityBonus,
        int healthBonus,
        int defenseBonus,
        int staminaBonus,
        int intelligenceBonus,
        boolean needsSetup
) {
    /**
     * Health has no class base value, so health() alone uses this fixed base.
     */
    private static final int BASE_STAT = 10;
    public static final String DEFAULT_CLASS = "Guerreiro";
    public static final int POINTS_PER_LEVEL = 5;
    /**
     * Level n needs round(100 * 1.2^(n-1)) experience: 100, 120, 144, then 173 (172.8 rounded).
     */
    private static final int BASE_LEVEL_EXPERIENCE = 100;
    private static final double LEVEL_EXPERIENCE_GROWTH = 1.2D;

    /**
     * The short form defaults to class Guerreiro, no mage schools, and HUMANO for the race and
     * both lineages.
     */
    public PlayerProfileData(String name,
                             PlayerRank rank,
                             int age,
                             PlayerGender gender,
                             int experience,
                             int points,
                             int strengthBonus,
                             int dexterityBonus,
                             int healthBonus,
                             int defenseBonus,
                             int staminaBonus,
                             int intelligenceBonus,
                             boolean needsSetup) {
        this(name, rank, age, gender, DEFAULT_CLASS, "", "", PlayerRace.HUMANO, PlayerRace.HUMANO, PlayerRace.HUMANO,
                experience, points, strengthBonus, dexterityBonus, healthBonus, defenseBonus, staminaBonus, intelligenceBonus, needsSetup);
    }

    public PlayerProfileData(String name,
                             PlayerRank rank,
                             int age,
                             PlayerGender gender,
                             String characterClass,
                             String mageSchoolOne,
                             String mageSchoolTwo,
                             int experience,
                             int points,
                             int strengthBonus,
                             int dexterityBonus,
                             int healthBonus,
                             int defenseBonus,
                             int staminaBonus,
                             int intelligenceBonus,
                             boolean needsSetup) {
        this(name, rank, age, gender, characterClass, mageSchoolOne, mageSchoolTwo, PlayerRace.HUMANO,
                PlayerRace.HUMANO, PlayerRace.HUMANO, experience, points, strengthBonus, dexterityBonus,
                healthBonus, defenseBonus, staminaBonus, intelligenceBonus, needsSetup);
    }

    /** Perfil com raca definida e a classe padrao. */
    public PlayerProfileData(String name,
                             PlayerRank rank,
                             int age,
                             PlayerGender gender,
                             PlayerRace race,
                             PlayerRace hybridPrimaryRace,
                             PlayerRace hybridSecondaryRace,
                             int experience,
                             int points,
                             int strengthBonus,
                             int dexterityBonus,
                             int healthBonus,
                             int defenseBonus,
                             int staminaBonus,
                             int intelligenceBonus,
                             boolean needsSetup) {
        this(name, rank, age, gender, DEFAULT_CLASS, "", "", race, hybridPrimaryRace, hybridSecondaryRace,
                experience, points, strengthBonus, dexterityBonus, healthBonus, defenseBonus, staminaBonus, intelligenceBonus, needsSetup);
    }

    /**
     * Every constructor passes through here, so every instance holds normalized data: name, race
     * and lineages are never null, and the class is always a canonical name.
     */
    public PlayerProfileData {
        name = name == null ? "" : name.trim();
        rank = rank == null ? PlayerRank.E : rank;
        gender = gender == null ? PlayerGender.MALE : gender;
        // Blank or unrecognized classes become "Guerreiro".
        characterClass = normalizeClass(characterClass);
        mageSchoolOne = MageSchool.canonicalName(mageSchoolOne);
        mageSchoolTwo = MageSchool.canonicalName(mageSchoolTwo);
        // Both branches clear both schools together, so a mage with only one acceptable school
        // stores neither.
        if (!isMageClass(characterClass)) {
            mageSchoolOne = "";
            mageSchoolTwo = "";
        } else if (!MageSchool.areDistinctAndValid(mageSchoolOne, mageSchoolTwo)) {
            mageSchoolOne = "";
            mageSchoolTwo = "";
        }
        race = race == null ? PlayerRace.HUMANO : race;
        // A lineage can never be HIBRIDO or null, and non-hybrid races always store HUMANO for
        // both lineages.
        hybridPrimaryRace = sanitizeLineage(hybridPrimaryRace);
        hybridSecondaryRace = sanitizeLineage(hybridSecondaryRace);
        if (race != PlayerRace.HIBRIDO) {
            hybridPrimaryRace = PlayerRace.HUMANO;
            hybridSecondaryRace = PlayerRace.HUMANO;
        }
        // Negative values become zero; points and bonuses are not checked against the level here.
        age = Math.max(0, age);
        experience = Math.max(0, experience);
        points = Math.max(0, points);
        strengthBonus = Math.max(0, strengthBonus);
        dexterityBonus = Math.max(0, dexterityBonus);
        healthBonus = Math.max(0, healthBonus);
        defenseBonus = Math.max(0, defenseBonus);
        staminaBonus = Math.max(0, staminaBonus);
        intelligenceBonus = Math.max(0, intelligenceBonus);
    }

    /**
     * Subtracts each level's requirement while enough experience remains; experience 250 takes 100
     * (150 left, level 2), then 120 (30 left, level 3), and stops because 144 is more than 30.
     * Requirements are at least 1, so the loop always ends.
     */
    public int level() {
        int remaining = experience;
        int level = 1;
        int requirement = experienceRequirementForLevel(level);
        while (remaining >= requirement) {
            remaining -= requirement;
            level++;
            requirement = experienceRequirementForLevel(level);
        }
        return level;
    }

    /**
     * Repeats the loop in level() but returns the leftover, e.g. 30 for experience 250.
     */
    public int currentExperience() {
        int remaining = experience;
        int level = 1;
        int requirement = experienceRequirementForLevel(level);
        while (remaining >= requirement) {
            remaining -= requirement;
            level++;
            requirement = experienceRequirementForLevel(level);
        }
        return remaining;
    }

    /**
     * The requirement of the current level, e.g. 144 at level 3, which gives a progress of 30 /
     * 144 ≈ 0.21.
     */
    public int experienceToNextLevel() {
        return experienceRequirementForLevel(level());
    }

    public double experienceProgress() {
        int required = experienceToNextLevel();
        if (required <= 0) {
            return 0.0D;
        }
        return Math.max(0.0D, Math.min(1.0D, (double) currentExperience() / required));
    }

    /**
     * Class base plus the spent bonus, capped at 100; for example, Mago intelligence 18 plus bonus
     * 90 is clamped from 108 down to 100.
     */
    public int strength() {
        return Math.min(100, classStats().strength() + strengthBonus);
    }

    public int dexterity() {
        return Math.min(100, classStats().dexterity() + dexterityBonus);
    }

    /**
     * Ignores the class: always 10 plus the health bonus, capped at 100.
     */
    public int health() {
        return Math.min(100, BASE_STAT + healthBonus);
    }

    public int defense() {
        return Math.min(100, classStats().defense() + defenseBonus);
    }

    public int stamina() {
        return Math.min(100, classStats().stamina() + staminaBonus);
    }

    public int intelligence() {
        return Math.min(100, classStats().intelligence() + intelligenceBonus);
    }

    /** Alias obsoleto; use intelligence(). */
    @Deprecated
    public int inteligence() {
        return intelligence();
    }

    /** Alias obsoleto; use intelligence(). */
    @Deprecated
    public int intelijence() {
        return intelligence();
    }

    /**
     * Requires both a finished setup and a non-blank name.
     */
    public boolean isCreated() {
        return !needsSetup && !name.isBlank();
    }

    public String statusText() {
        return isCreated() ? "Personagem criado" : "Configuração necessária";
    }

    public boolean isMageSelected() {
        return isMageClass(characterClass);
    }

    public boolean hasTwoMageSchools() {
        return MageSchool.areDistinctAndValid(mageSchoolOne, mageSchoolTwo);
    }

    public MageSchool primaryMageSchool() {
        return MageSchool.fromName(mageSchoolOne);
    }

    public MageSchool secondaryMageSchool() {
        return MageSchool.fromName(mageSchoolTwo);
    }

    /**
     * Shows "..." in place of a blank school, and "Escolha 2" when both are blank.
     */
    public String mageSchoolsLabel() {
        if (mageSchoolOne.isBlank() && mageSchoolTwo.isBlank()) {
            return "Escolha 2";
        }
        if (mageSchoolTwo.isBlank()) {
            return mageSchoolOne + ", ...";
        }
        if (mageSchoolOne.isBlank()) {
            return "..., " + mageSchoolTwo;
        }
        return mageSchoolOne + ", " + mageSchoolTwo;
    }

    public boolean isHybrid() {
        return race == PlayerRace.HIBRIDO;
    }

    /**
     * For hybrids this shows the primary lineage's passive; otherwise it shows the race's first
     * active ability, then its passive, then a fallback text.
     */
    public String primaryAbilityLabel() {
        if (isHybrid()) {
            return hybridPrimaryRace.hasPassiveAbility() ? hybridPrimaryRace.passiveAbility() : "Sem habilidade ativa.";
        }
        if (race.hasActiveAbilityOne()) {
            return race.activeAbilityOne();
        }
        return race.hasPassiveAbility() ? race.passiveAbility() : "Sem habilidade ativa.";
    }

    /**
     * For hybrids this shows the secondary lineage's passive; otherwise it shows the race's second
     * active ability or a fallback.
     */
    public String secondaryAbilityLabel() {
        if (isHybrid()) {
            return hybridSecondaryRace.hasPassiveAbility() ? hybridSecondaryRace.passiveAbility() : "Sem segunda habilidade ativa.";
        }
        return race.hasActiveAbilityTwo() ? race.activeAbilityTwo() : "Sem segunda habilidade ativa.";
    }

    /**
     * Sum of all six bonuses; each is at least zero after construction.
     */
    public int spentAttributePoints() {
        return strengthBonus
                + dexterityBonus
                + healthBonus
                + defenseBonus
                + staminaBonus
                + intelligenceBonus;
    }

    /**
     * Level 1 earns nothing; level 3 earns (3 - 1) * 5 = 10.
     */
    public int totalEarnedLevelPoints() {
        return Math.max(0, level() - 1) * POINTS_PER_LEVEL;
    }

    /**
     * Levels below 1 are treated as 1, and the result is at least 1, so the walk in level() always
     * makes progress.
     */
    public static int experienceRequirementForLevel(int level) {
        int safeLevel = Math.max(1, level);
        return Math.max(1, (int) Math.round(BASE_LEVEL_EXPERIENCE * Math.pow(LEVEL_EXPERIENCE_GROWTH, safeLevel - 1)));
    }

    /**
     * Total experience needed to reach a level: level 3 needs 100 + 120 = 220, and level 1 or
     * below needs 0.
     */
    public static int experienceForLevel(int level) {
        int safeLevel = Math.max(1, level);
        int total = 0;
        for (int current = 1; current < safeLevel; current++) {
            total += experienceRequirementForLevel(current);
        }
        return total;
    }

    /**
     * Non-hybrid profiles already store HUMANO lineages, so this returns the same as the stored
     * field.
     */
    public PlayerRace effectiveHybridPrimaryRace() {
        return isHybrid() ? hybridPrimaryRace : PlayerRace.HUMANO;
    }

    public PlayerRace effectiveHybridSecondaryRace() {
        return isHybrid() ? hybridSecondaryRace : PlayerRace.HUMANO;
    }

    private ClassStats classStats() {
        return statsForClass(characterClass);
    }

    /**
     * Classes that fromName cannot resolve fall back to Guerreiro's base stats.
     */
    public static ClassStats statsForClass(String characterClass) {
        PlayerClassType type = PlayerClassType.fromName(characterClass);
        if (type == null) {
            type = PlayerClassType.GUERREIRO;
        }
        return new ClassStats(type.strength(), type.dexterity(), type.defense(), type.stamina(), type.intelligence());
    }

    /**
     * Matches through fromName, so "mago", "MAGO" and the display name all count as Mago.
     */
    private static boolean isMageClass(String characterClass) {
        return PlayerClassType.fromName(characterClass) == PlayerClassType.MAGO;
    }

    /**
     * Canonicalizes aliases and spellings, e.g. "tank" becomes "Tanker"; unmatched text becomes
     * DEFAULT_CLASS.
     */
    public static String normalizeClass(String value) {
        String canonical = PlayerClassType.canonicalName(value);
        return canonical.isBlank() ? DEFAULT_CLASS : canonical;
    }

    private static String sanitizeText(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * HIBRIDO is not allowed as a lineage and is replaced by HUMANO, just like null.
     */
    private static PlayerRace sanitizeLineage(PlayerRace race) {
        if (race == null || race == PlayerRace.HIBRIDO) {
            return PlayerRace.HUMANO;
        }
        return race;
    }

    /**
     * Base attributes of a class; health is not included because it uses BASE_STAT.
     */
    public record ClassStats(int strength, int dexterity, int defense, int stamina, int intelligence) {
    }
}
