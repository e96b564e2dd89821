package com.TalteVio.themod.Npc;

import java.util.Locale;

/**
 * Whether a quest can be started. Only AVAILABLE quests start and show the quest marker over the
 * NPC.
 */
public enum NpcQuestStatus {
    AVAILABLE("Disponível"),
    UNAVAILABLE("Indisponível");

    private final String displayName;

    NpcQuestStatus(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() { return displayName; }

    /**
     * Matching is case-insensitive under Locale.ROOT. Null, blank or unknown names yield AVAILABLE
     * instead of throwing.
     */
    public static NpcQuestStatus parse(String raw) {
        if (raw == null || raw.isBlank()) return AVAILABLE;
        try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return AVAILABLE; }
    }
}
