package com.TalteVio.themod.Npc;

/**
 * One reward paid when a quest is handed in, such as XP "" 50 or ITEM "minecraft:bread" 3.
 */
public record NpcQuestReward(NpcQuestRewardType type, String target, int amount) {

    /**
     * A null type becomes XP and a null target becomes "". The target is trimmed and cut to 256
     * characters, and the amount is clamped like a condition amount, so 0 becomes 1 and 2_000_000
     * becomes 1_000_000.
     */
    public NpcQuestReward {
        type = type == null ? NpcQuestRewardType.XP : type;
        target = limit(target == null ? "" : target.trim(), 256);
        amount = Math.max(1, Math.min(1_000_000, amount));
    }

    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
