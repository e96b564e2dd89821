package com.TalteVio.themod.Npc;

/**
 * Condição exigida por uma fala do NPC.
 *
 * <p>O parâmetro {@code value} é normalizado e limitado a 256 caracteres;
 * {@code amount} fica entre 1 e 1.000.000.</p>
 */
public record DialogueCondition(
        DialogueConditionType type,
        String value,
        int amount,
        boolean consume,
        boolean required
) {

    public static final DialogueCondition NONE =
            new DialogueCondition(DialogueConditionType.NONE, "", 1, false, true);

    public DialogueCondition(DialogueConditionType type, String value) {
        this(type, value, 1, false, true);
    }

    /**
     * Runs for every instance, including NONE: a null type becomes NONE and a null value becomes
     * "". The amount is clamped, so 0 becomes 1 and 2_000_000 becomes 1_000_000.
     */
    public DialogueCondition {
        type = type == null ? DialogueConditionType.NONE : type;
        value = limit(value == null ? "" : value.trim(), 256);
        amount = Math.max(1, Math.min(1_000_000, amount));
    }

    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
