package com.TalteVio.themod.Npc;

import java.util.Locale;

/**
 * What a dialogue or quest condition checks. The editors cycle through the constants in this
 * order, and the names travel in packets and NBT, so renaming or reordering one changes what is
 * stored and shown.
 */
public enum DialogueConditionType {
    NONE,
    TALK_COMPLETED,
    TALK_NOT_COMPLETED,
    HAS_ITEM,
    MISSING_ITEM,
    CHAT_MESSAGE,
    QUEST_STARTED,
    QUEST_DONE,
    QUEST_NOT_DONE,
    QUEST_NOT_STARTED,
    HAS_FLAG;

    /**
     * Matching is case-insensitive under Locale.ROOT. Null, blank or unknown names yield NONE
     * instead of throwing, so "has_item" gives HAS_ITEM and "foo" gives NONE.
     */
    public static DialogueConditionType parse(String raw) {
        if (raw == null || raw.isBlank()) return NONE;
        try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return NONE; }
    }
}
