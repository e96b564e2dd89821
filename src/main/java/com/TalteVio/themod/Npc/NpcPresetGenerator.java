/*
 * Builds a randomized NPC preset from partial input, keeping any name, age, gender, personality
 * and hand items it is given and inventing the rest. An experience score picks a tier, whose bonus
 * joins the profession's base stats, the personality modifiers and a small random spread to give
 * each stat. It then writes a Portuguese biography, a short base-36 variant seed and a slug-based
 * internal id. Every random draw comes from the caller's Random in a fixed order, so reordering
 * any step changes what a given seed produces.
 */
package com.TalteVio.themod.Npc;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Random;

public final class NpcPresetGenerator {
    private static final String[] MALE_NAMES = {
        "Gerrad", "Borin", "Kael", "Darian", "Rufus", "Tomas", "Aldren", "Marek",
        "Ivo", "Nilo"
    };
    private static final String[] FEMALE_NAMES = {
        "Mira", "Elena", "Lyra", "Nara", "Helena", "Tessa", "Iris", "Maela",
        "Rina", "Lina"
    };
    private static final String[] NEUTRAL_NAMES = {
        "Ari", "Nox", "Eli", "Sol", "Vale", "Rune", "Lume", "Ash", "Nim", "Orin"
    };

    private NpcPresetGenerator() {
    }

    /**
     * When randomizeIdentity is true, gender, name and age are rerolled even if supplied;
     * personality is rolled only when null, and a null profession falls back to ALDEAO rather than
     * being randomized.
     */
    public static Result generate(
        String currentName,
        NpcProfession profession,
        NpcPersonality personality,
        NpcGender gender,
        int currentAge,
        NpcEquipment currentEquipment,
        boolean randomizeIdentity,
        Random random
    ) {
        NpcProfession safeProfession = profession == null ? NpcProfession.ALDEAO : profession;
        NpcPersonality safePersonality = personality == null
            ? randomEnum(NpcPersonality.values(), random)
            : personality;
        NpcGender safeGender = gender == null || randomizeIdentity
            ? randomEnum(NpcGender.values(), random)
            : gender;

        String cleanName = currentName == null ? "" : currentName.trim();
        String resolvedName = cleanName.isBlank() || randomizeIdentity
            ? randomName(safeGender, random)
            : cleanName;

        // The age is kept only when it is positive and identity is not being randomized; otherwise
        // it is drawn uniformly from the profession's inclusive age range.
        int resolvedAge = currentAge > 0 && !randomizeIdentity
            ? currentAge
            : randomBetween(safeProfession.minimumAge(), safeProfession.maximumAge(), random);

        // For example, a roll of 50 with biases of +5 and -3 gives 52, which lands in EXPERIENTE
        // (below 68) with a stat bonus of +1.
        int experienceScore = clamp(
            randomBetween(10, 82, random) + safeProfession.experienceBias() + safePersonality.experienceBias(),
            0,
            100
        );
        Experience experience = Experience.fromScore(experienceScore);

        NpcStats base = safeProfession.baseStats();
        int strength = varied(base.strength(), safePersonality.strengthModifier(), experience.bonus, random);
        int dexterity = varied(base.dexterity(), safePersonality.dexterityModifier(), experience.bonus, random);
        int health = varied(base.health(), safePersonality.healthModifier(), experience.bonus, random);
        int defense = varied(base.defense(), safePersonality.defenseModifier(), experience.bonus, random);
        int stamina = varied(base.stamina(), safePersonality.staminaModifier(), experience.bonus, random);
        int intelligence = varied(base.intelligence(), safePersonality.intelligenceModifier(), experience.bonus, random);

        // These combination tweaks are applied to values that varied has already clamped.
        if (safeProfession == NpcProfession.FERREIRO && safePersonality == NpcPersonality.CONFIANTE) {
            strength += 1;
            stamina += 1;
            intelligence += 1;
        }
        if (safeProfession == NpcProfession.ESPADACHIM && safePersonality == NpcPersonality.MEDROSO) {
            dexterity += 2;
            // Gives this combination a strength floor of 11.
            strength = Math.max(11, strength);
            defense -= 1;
        }

        NpcStats stats = new NpcStats(strength, dexterity, health, defense, stamina, intelligence);
        // Only blank hand slots are filled from the profession; head, body, legs and feet are
        // always copied unchanged.
        NpcEquipment oldEquipment = currentEquipment == null ? NpcEquipment.EMPTY : currentEquipment;
        NpcEquipment equipment = new NpcEquipment(
            oldEquipment.head(),
            oldEquipment.body(),
            oldEquipment.legs(),
            oldEquipment.feet(),
            oldEquipment.hand().isBlank() ? safeProfession.handItem() : oldEquipment.hand(),
            oldEquipment.offHand().isBlank() ? safeProfession.offHandItem() : oldEquipment.offHand()
        );

        String archetype = safeProfession.displayName() + " " + safePersonality.descriptor();
        String[] stories = safeProfession.stories();
        // The profession must supply at least one story, since nextInt throws on a zero bound.
        String story = stories[random.nextInt(stories.length)];
        String biography = resolvedName
            + " é "
            + archetype.toLowerCase(Locale.ROOT)
            + " de nível "
            + experience.label.toLowerCase(Locale.ROOT)
            + "; "
            + story
            + ". "
            + safePersonality.biographyLine();
        // A random int is read as unsigned base 36, which gives 1 to 7 digits, and only the first
        // six are kept.
        String variantSeed = Integer.toUnsignedString(random.nextInt(), 36).toUpperCase(Locale.ROOT);
        if (variantSeed.length() > 6) {
            variantSeed = variantSeed.substring(0, 6);
        }

        return new Result(
            resolvedName,
            createInternalId(resolvedName, safeProfession.displayName()),
            safeProfession,
            safePersonality,
            safeGender,
            resolvedAge,
            archetype,
            experience.label,
            variantSeed,
            biography,
            stats,
            equipment
        );
    }

    /**
     * If either slug is blank, the other is returned as is and is not cut to 64 characters; for
     * example, "Élena" and "Ferreiro" give "elena_ferreiro".
     */
    public static String createInternalId(String name, String occupation) {
        String safeName = slug(name);
        String safeOccupation = slug(occupation);
        if (safeName.isBlank()) {
            return safeOccupation;
        }
        if (safeOccupation.isBlank()) {
            return safeName;
        }
        return limit(safeName + "_" + safeOccupation, 64);
    }

    /**
     * NFD splits accented letters into base letters plus combining marks, which are then removed,
     * so "  São João! " becomes "sao_joao". Runs of other characters collapse to one underscore,
     * and edge underscores are stripped.
     */
    private static String slug(String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD)
            .replaceAll("\\p{M}", "")
            .toLowerCase(Locale.ROOT)
            .replaceAll("[^a-z0-9]+", "_")
            .replaceAll("^_+|_+$", "");
    }

    private static String limit(String value, int max) {
        return value.length() <= max ? value : value.substring(0, max);
    }

    /**
     * The random spread is -2 to 2, and the total is clamped to 1..100.
     */
    private static int varied(int base, int personality, int experience, Random random) {
        return clamp(base + personality + experience + randomBetween(-2, 2, random), 1, 100);
    }

    private static String randomName(NpcGender gender, Random random) {
        // This switch expression must cover every gender constant; generate never passes null here
        // because a null gender is replaced earlier.
        String[] pool = switch (gender) {
            case MASCULINO -> MALE_NAMES;
            case FEMININO -> FEMALE_NAMES;
            case ASSEXUADO, OUTRO -> NEUTRAL_NAMES;
        };
        return pool[random.nextInt(pool.length)];
    }

    /**
     * Both bounds are inclusive; if max is below min, the bound becomes 1 and min is returned.
     */
    private static int randomBetween(int min, int max, Random random) {
        return min + random.nextInt(Math.max(1, max - min + 1));
    }

    private static <T> T randomEnum(T[] values, Random random) {
        return values[random.nextInt(values.length)];
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The experience component holds the tier label, not the tier itself.
     */
    public record Result(
        String name,
        String internalId,
        NpcProfession profession,
        NpcPersonality personality,
        NpcGender gender,
        int age,
        String archetype,
        String experience,
        String variantSeed,
        String biography,
        NpcStats stats,
        NpcEquipment equipment
    ) {
    }

    /**
     * Thresholds rise in declaration order, so scores 0-17, 18-37, 38-67, 68-87 and 88-100 map to
     * the five tiers in turn.
     */
    private enum Experience {
        APRENDIZ("Aprendiz", -2, 18),
        INICIANTE("Iniciante", -1, 38),
        EXPERIENTE("Experiente", 1, 68),
        VETERANO("Veterano", 2, 88),
        MESTRE("Mestre", 3, 101);

        private final String label;
        private final int bonus;
        private final int maximumExclusive;

        Experience(String label, int bonus, int maximumExclusive) {
            this.label = label;
            this.bonus = bonus;
            this.maximumExclusive = maximumExclusive;
        }

        /**
         * Returns the first tier whose exclusive maximum is above the score; the MESTRE fallback
         * covers scores of 101 or more.
         */
        private static Experience fromScore(int score) {
            for (Experience value : values()) {
                if (score < value.maximumExclusive) {
                    return value;
                }
            }
            return MESTRE;
        }
    }
}
