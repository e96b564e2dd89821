package com.TalteVio.themod.Npc;

import java.util.Locale;

/**
 * What a dialogue does once it finishes. NpcEditorScreen cycles through the constants in this
 * order, and the names travel in packets and NBT.
 */
public enum DialogueAction {
    NEXT_TALK,
    REPEAT_TALK,
    START_QUEST,
    COMPLETE_QUEST,
    GIVE_ITEM,
    TAKE_ITEM,
    SET_FLAG,
    RUN_COMMAND,
    CLOSE;

    /**
     * Matching is case-insensitive under Locale.ROOT. Null, blank or unknown names yield CLOSE,
     * the same default NpcDialogue uses for a missing action.
     */
    public static DialogueAction parse(String raw) {
        if (raw == null || raw.isBlank()) return CLOSE;
        try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return CLOSE; }
    }
}
