/*
 * Holds an immutable quest definition and normalizes every field as it is built. The id becomes a
 * lowercase underscore slug of at most 64 characters, and the name and description are trimmed and
 * cut to 96 and 1024 characters. Both timers are clamped to between zero and seven days. The three
 * lists lose their null entries, are capped at 16 items and are copied into unmodifiable lists. An
 * empty objective or reward list is replaced by one placeholder entry, so those two lists are
 * never empty, while conditions may be.
 */
package com.TalteVio.themod.Npc;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public record NpcQuest(String id,
                       String name,
                       String description,
                       NpcQuestStatus status,
                       boolean global,
                       boolean repeatable,
                       int cooldownSeconds,
                       int timeLimitSeconds,
                       List<DialogueCondition> conditions,
                       List<NpcQuestObjective> objectives,
                       List<NpcQuestReward> rewards) {
    /**
     * These caps are applied by the sanitize methods, which keep entries in source order and
     * silently drop any that come after the cap is reached.
     */
    public static final int MAX_CONDITIONS = 16;
    public static final int MAX_OBJECTIVES = 16;
    public static final int MAX_REWARDS = 16;

    public NpcQuest {
        id = limit(slug(id), 64);
        name = limit(name == null ? "" : name.trim(), 96);
        description = limit(description == null ? "" : description.trim(), 1024);
        status = status == null ? NpcQuestStatus.AVAILABLE : status;
        // 604800 seconds is seven days, so 700000 becomes 604800 and -5 becomes 0.
        cooldownSeconds = Math.max(0, Math.min(604800, cooldownSeconds));
        timeLimitSeconds = Math.max(0, Math.min(604800, timeLimitSeconds));
        conditions = sanitizeConditions(conditions);
        objectives = sanitizeObjectives(objectives);
        rewards = sanitizeRewards(rewards);
    }

    public static NpcQuest empty(String id) {
        // This passes the placeholder lists explicitly, and they match what the constructor would
        // substitute for empty lists.
        return new NpcQuest(id, "", "", NpcQuestStatus.AVAILABLE, false, false, 0, 0, List.of(),
                List.of(new NpcQuestObjective(NpcQuestObjectiveType.KILL, "", 1)),
                List.of(new NpcQuestReward(NpcQuestRewardType.XP, "", 1)));
    }

    private static List<DialogueCondition> sanitizeConditions(List<DialogueCondition> source) {
        if (source == null || source.isEmpty()) return List.of();
        List<DialogueCondition> result = new ArrayList<>();
        for (DialogueCondition value : source) {
            // Conditions of type NONE are dropped along with nulls. The size check runs after the
            // add, so the result stops at exactly MAX_CONDITIONS entries.
            if (value != null && value.type() != DialogueConditionType.NONE) result.add(value);
            if (result.size() >= MAX_CONDITIONS) break;
        }
        return List.copyOf(result);
    }

    private static List<NpcQuestObjective> sanitizeObjectives(List<NpcQuestObjective> source) {
        if (source == null || source.isEmpty()) {
            // The placeholder is a KILL objective with an empty string and a count of 1, the same
            // one that empty() uses.
            return List.of(new NpcQuestObjective(NpcQuestObjectiveType.KILL, "", 1));
        }
        List<NpcQuestObjective> result = new ArrayList<>();
        for (NpcQuestObjective value : source) {
            if (value != null) result.add(value);
            if (result.size() >= MAX_OBJECTIVES) break;
        }
        return List.copyOf(result);
    }

    private static List<NpcQuestReward> sanitizeRewards(List<NpcQuestReward> source) {
        if (source == null || source.isEmpty()) {
            // The placeholder is an XP reward with an empty string and a value of 1.
            return List.of(new NpcQuestReward(NpcQuestRewardType.XP, "", 1));
        }
        List<NpcQuestReward> result = new ArrayList<>();
        for (NpcQuestReward value : source) {
            if (value != null) result.add(value);
            if (result.size() >= MAX_REWARDS) break;
        }
        return List.copyOf(result);
    }

    private static String slug(String value) {
        if (value == null) return "";
        // For example, "Ça Va!" is decomposed so the cedilla becomes a separate mark, which is
        // then stripped. The text is lowercased to "ca va!", runs of anything other than a letter
        // or digit become "ca_va_", and the edge underscores are trimmed to give "ca_va".
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
    }

    private static String limit(String value, int max) {
        // Cuts by UTF-16 char count, so a string already within the limit is returned unchanged.
        return value.length() <= max ? value : value.substring(0, max);
    }
}
