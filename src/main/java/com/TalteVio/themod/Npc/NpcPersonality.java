/*
 * Defines the fixed set of NPC personalities, each carrying a Portuguese display name and
 * descriptor, an experience bias, six signed stat offsets and a biography line. The offsets are
 * stored in an NpcStats built by the nested record, which adds 50 to each one. The modifier
 * accessors subtract 50 again, so callers see the original signed values. parse turns free text
 * into a constant and falls back to NEUTRO.
 */
package com.TalteVio.themod.Npc;

public enum NpcPersonality {
    /**
     * Constructor arguments run: display name, descriptor, experience bias, then the strength,
     * dexterity, health, defense, stamina and intelligence offsets, then the biography line.
     */
    AMIGAVEL("Amigável", "acolhedor", 0, 0, 0, 1, 0, 0, 1,
            "Trata viajantes com paciência e costuma oferecer ajuda."),
    AGRESSIVO("Agressivo", "impetuoso", -2, 3, 0, 0, -1, 1, -1,
            "Reage rápido a provocações e prefere impor respeito."),
    CONFIANTE("Confiante", "experiente", 18, 1, 0, 0, 1, 2, 1,
            "Age como alguém que já dominou os fundamentos do ofício."),
    NEUTRO("Neutro", "equilibrado", 0, 0, 0, 0, 0, 0, 0,
            "Mantém uma postura prática e equilibrada."),
    /**
     * With the 50 shift, a strength offset of -3 is stored as 47, and strengthModifier returns 47
     * - 50 = -3.
     */
    MEDROSO("Medroso", "talentoso, porém medroso", -20, -3, 1, -2, -3, -1, 1,
            "Evita riscos, mas conserva técnica e reflexos para recuar."),
    GANANCIOSO("Ganancioso", "ambicioso", 2, 0, 1, 0, 0, -1, 2,
            "Calcula o valor de cada favor e oportunidade."),
    HONRADO("Honrado", "disciplinado", 8, 1, 0, 1, 2, 0, 0,
            "Segue regras próprias e cumpre a palavra dada."),
    CAUTELOSO("Cauteloso", "prudente", 5, -1, 1, 0, 2, 0, 1,
            "Observa o ambiente antes de agir."),
    CURIOSO("Curioso", "investigativo", 4, 0, 1, 0, -1, 0, 3,
            "Testa ideias e aprende com situações incomuns.");

    private final String displayName;
    private final String descriptor;
    private final int experienceBias;
    // Stat offsets stored shifted by 50; the accessors subtract it again.
    private final NpcStats modifier;
    private final String biographyLine;

    NpcPersonality(String displayName, String descriptor, int experienceBias,
                   int strength, int dexterity, int health, int defense, int stamina, int intelligence,
                   String biographyLine) {
        this.displayName = displayName;
        this.descriptor = descriptor;
        this.experienceBias = experienceBias;
        // The offsets are passed through NpcStatsOffset so that each one is stored with 50 added.
        this.modifier = new NpcStatsOffset(strength, dexterity, health, defense, stamina, intelligence).asStats();
        this.biographyLine = biographyLine;
    }

    public String displayName() {
        return displayName;
    }

    public String descriptor() {
        return descriptor;
    }

    public int experienceBias() {
        return experienceBias;
    }

    public String biographyLine() {
        return biographyLine;
    }

    /**
     * Each modifier accessor undoes the 50 added in NpcStatsOffset.asStats.
     */
    public int strengthModifier() {
        return modifier.strength() - 50;
    }

    public int dexterityModifier() {
        return modifier.dexterity() - 50;
    }

    public int healthModifier() {
        return modifier.health() - 50;
    }

    public int defenseModifier() {
        return modifier.defense() - 50;
    }

    public int staminaModifier() {
        return modifier.stamina() - 50;
    }

    public int intelligenceModifier() {
        return modifier.intelligence() - 50;
    }

    /**
     * Null or blank input gives NEUTRO. Otherwise the input is compared case-insensitively with
     * each constant's name and display name, so both "amigavel" and "Amigável" give AMIGAVEL.
     * Input that matches nothing also gives NEUTRO rather than throwing.
     */
    public static NpcPersonality parse(String raw) {
        if (raw == null || raw.isBlank()) {
            return NEUTRO;
        }
        for (NpcPersonality value : values()) {
            if (value.name().equalsIgnoreCase(raw) || value.displayName.equalsIgnoreCase(raw)) {
                return value;
            }
        }
        return NEUTRO;
    }

    /**
     * Exists only to turn the raw offsets into an NpcStats with 50 added to each field.
     */
    private record NpcStatsOffset(int strength, int dexterity, int health, int defense, int stamina, int intelligence) {
        private NpcStats asStats() {
            return new NpcStats(
                    50 + strength,
                    50 + dexterity,
                    50 + health,
                    50 + defense,
                    50 + stamina,
                    50 + intelligence);
        }
    }
}
