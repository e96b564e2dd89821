/*
 * Lists the kinds of quest objective, each with a display label. parse matches text
 * case-insensitively and falls back to KILL for null, blank or unknown input.
 */
package com.TalteVio.themod.Npc;

import java.util.Locale;

public enum NpcQuestObjectiveType {
    KILL("Matar entidade"),
    COLLECT("Coletar item"),
    TALK("Falar com NPC"),
    LOCATION("Chegar ao local");

    private final String displayName;

    NpcQuestObjectiveType(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() { return displayName; }

    public static NpcQuestObjectiveType parse(String raw) {
        if (raw == null || raw.isBlank()) return KILL;
        // The input is not trimmed, so " collect" fails valueOf and yields KILL, while "collect"
        // yields COLLECT.
        try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return KILL; }
    }
}
