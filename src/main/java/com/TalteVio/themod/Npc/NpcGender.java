/*
 * Lists gender choices with Portuguese display labels. parse matches either the constant name or
 * the label, ignoring case, so "feminino" gives FEMININO; null, blank or unknown text gives OUTRO.
 */
package com.TalteVio.themod.Npc;

public enum NpcGender {
    MASCULINO("Masculino"),
    FEMININO("Feminino"),
    ASSEXUADO("Assexuado"),
    OUTRO("Outro");

    private final String displayName;

    NpcGender(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public static NpcGender parse(String raw) {
        if (raw == null || raw.isBlank()) {
            return OUTRO;
        }
        for (NpcGender value : values()) {
            if (value.name().equalsIgnoreCase(raw) || value.displayName.equalsIgnoreCase(raw)) {
                return value;
            }
        }
        return OUTRO;
    }
}
