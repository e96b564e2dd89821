package com.TalteVio.themod.Npc;

/**
 * One thing a quest asks for, such as KILL "minecraft:zombie" 2 or LOCATION "100 64 -20 5" 1.
 */
public record NpcQuestObjective(NpcQuestObjectiveType type, String target, int count) {

    /**
     * A null type becomes KILL and a null target becomes "". The target is trimmed and cut to 256
     * characters, and the count is clamped like a condition amount, so 0 becomes 1 and 2_000_000
     * becomes 1_000_000.
     */
    public NpcQuestObjective {
        type = type == null ? NpcQuestObjectiveType.KILL : type;
        target = limit(target == null ? "" : target.trim(), 256);
        count = Math.max(1, Math.min(1_000_000, count));
    }

    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
