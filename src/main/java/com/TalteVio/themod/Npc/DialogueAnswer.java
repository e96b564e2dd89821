package com.TalteVio.themod.Npc;

/**
 * One answer the player can give to a dialogue. The text may hold several accepted alternatives
 * separated by commas, such as "sim, aceito".
 */
public record DialogueAnswer(String text, Integer nextDialogueId) {

    /**
     * A null text becomes "" and the text is trimmed and cut to 160 characters, the cap
     * OpenNpcDialogPacket encodes answers with, so a stored answer always fits the dialogue screen
     * packet. As in NpcDialogue, a zero or negative link becomes null.
     */
    public DialogueAnswer {
        text = limit(text == null ? "" : text.trim(), 160);
        nextDialogueId = nextDialogueId != null && nextDialogueId > 0 ? nextDialogueId : null;
    }

    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
