/*
 * Lists the eight mage schools with their display names and bonus descriptions, and resolves loose
 * text to a school. fromName normalizes the input by trimming, removing accents, lowercasing and
 * turning spaces into underscores. It then compares the result against each constant's display
 * name, enum name and serialized name, and after that a fixed alias table. canonicalName and
 * areDistinctAndValid are built on fromName.
 */
package com.TalteVio.themod.Abilitys.Class;

import java.text.Normalizer;
import java.util.Locale;

public enum MageSchool {
    FIRE("Fogo", "Como principal: +30% de poder e -15% de conjuração/recarga em Fogo."),
    ICE("Gelo", "Como principal: +30% de poder e -15% de conjuração/recarga em Gelo."),
    LIGHTNING("Relâmpago", "Como principal: +30% de poder e -15% de conjuração/recarga em Relâmpago."),
    BLOOD("Sangue", "Como principal: +30% de poder e -15% de conjuração/recarga em Sangue."),
    HOLY("Sagrado", "Como principal: +30% de poder e -15% de conjuração/recarga em Sagrado."),
    ENDER("Ender", "Como principal: +30% de poder e -15% de conjuração/recarga em Ender."),
    NATURE("Natureza", "Como principal: +30% de poder e -15% de conjuração/recarga em Natureza."),
    EVOCATION("Evocação", "Como principal: +30% de poder e -15% de conjuração/recarga em Evocação.");

    private final String displayName;
    private final String description;

    MageSchool(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    /**
     * Lowercase enum name; LIGHTNING gives "lightning".
     */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static MageSchool fromName(String raw) {
        String normalized = normalize(raw);
        // Null, empty or whitespace-only input resolves to null.
        if (normalized.isBlank()) {
            return null;
        }

        for (MageSchool school : values()) {
            // For example " Relâmpago " normalizes to "relampago" and matches LIGHTNING's display
            // name.
            if (normalized.equals(normalize(school.displayName))
                    || normalized.equals(normalize(school.name()))
                    || normalized.equals(normalize(school.serializedName()))) {
                return school;
            }
        }

        // Aliases are tried only after no constant matched; "raio" resolves to LIGHTNING and
        // "sagradas" to HOLY.
        return switch (normalized) {
            case "fire" -> FIRE;
            case "ice" -> ICE;
            case "lightning", "raio" -> LIGHTNING;
            case "blood" -> BLOOD;
            case "holy", "sagrada", "sagradas" -> HOLY;
            case "nature" -> NATURE;
            case "evocation" -> EVOCATION;
            default -> null;
        };
    }

    public static String canonicalName(String raw) {
        MageSchool school = fromName(raw);
        // Unrecognised input gives an empty string rather than null.
        return school == null ? "" : school.displayName;
    }

    public static boolean areDistinctAndValid(String first, String second) {
        MageSchool firstSchool = fromName(first);
        MageSchool secondSchool = fromName(second);
        // Both must resolve and differ, so "Fogo" with "fire" is false because both are FIRE.
        return firstSchool != null && secondSchool != null && firstSchool != secondSchool;
    }

    private static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus combining marks, and \p{M}+ removes
        // the marks, so "Evocação" becomes "evocacao".
        return Normalizer.normalize(value.trim(), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replace(' ', '_');
    }
}
