package com.TalteVio.themod.Npc;

import java.util.Locale;

public enum NpcQuestRewardType {
    XP("Experiência"),
    ITEM("Item"),
    MONEY("Dinheiro"),
    FLAG("Flag");

    private final String displayName;

    NpcQuestRewardType(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() { return displayName; }

    /**
     * Matching is case-insensitive under Locale.ROOT. Null, blank or unknown names yield XP
     * instead of throwing.
     */
    public static NpcQuestRewardType parse(String raw) {
        if (raw == null || raw.isBlank()) return XP;
        try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return XP; }
    }
}
