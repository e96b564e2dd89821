/*
 * Describes one NPC line and what follows it as an immutable record whose compact constructor
 * clamps counts and times, trims and cuts strings, turns non-positive dialogue links into null,
 * and drops the answer list unless canAnswer is set. empty(int) supplies a blank line through the
 * same constructor.
 */
package com.TalteVio.themod.Npc;

import java.util.ArrayList;
import java.util.List;

/**
 * Uma fala configurada do NPC.
 */
public record NpcDialogue(
        int id,
        String text,
        int delaySeconds,
        DialogueCondition condition,
        DialogueAction action,
        String actionTarget,
        int actionAmount,
        Integer nextDialogueId,
        Integer failDialogueId,
        boolean requiresPreviousCompleted,
        String rewardCommand,
        boolean repeatable,
        int cooldownSeconds,
        boolean global,
        boolean actionGlobal,
        boolean actionOnce,
        boolean canAnswer,
        List<DialogueAnswer> answers
) {

    /**
     * Also used by the editor screen, which refuses to add answers past this count.
     */
    public static final int MAX_ANSWERS = 8;

    public NpcDialogue {
        // id is raised to at least 1; text is cut to 1024 chars but, unlike the other strings, is
        // not trimmed.
        id = Math.max(1, id);
        text = limit(text == null ? "" : text, 1024);
        delaySeconds = Math.max(0, Math.min(3600, delaySeconds));
        // A non-null condition is rebuilt through DialogueCondition's constructor, which also
        // normalizes its type and clamps its amount.
        condition = condition == null
                ? DialogueCondition.NONE
                : new DialogueCondition(condition.type(), limit(condition.value(), 256),
          condition.amount(), condition.consume(), condition.required());
        action = action == null ? DialogueAction.CLOSE : action;
        actionTarget = limit(actionTarget == null ? "" : actionTarget.trim(), 256);
        actionAmount = Math.max(1, Math.min(1_000_000, actionAmount));
        // Zero or negative links become null: 0 gives null and 5 stays 5.
        nextDialogueId = normalizeId(nextDialogueId);
        failDialogueId = normalizeId(failDialogueId);
        rewardCommand = limit(rewardCommand == null ? "" : rewardCommand.trim(), 512);
        cooldownSeconds = Math.max(0, Math.min(86400, cooldownSeconds));
        // When canAnswer is false, any supplied answers are discarded, so saving with answering
        // turned off loses them.
        answers = sanitizeAnswers(canAnswer ? answers : List.of());
    }

    /** Ponto de partida usado ao criar um diálogo totalmente em branco. */
    public static NpcDialogue empty(int id) {
        return new NpcDialogue(id, "", 0, DialogueCondition.NONE,
                DialogueAction.CLOSE, "", 1, null, null,
            false, "", true, 0, false, false, true, false, List.of());
    }

    /**
     * Skips null answers and answers with blank text, and stops once MAX_ANSWERS are kept; order
     * is preserved and the result is unmodifiable.
     */
    private static List<DialogueAnswer> sanitizeAnswers(List<DialogueAnswer> source) {
        if (source == null || source.isEmpty()) {
            return List.of();
        }
        List<DialogueAnswer> result = new ArrayList<>();
        for (DialogueAnswer answer : source) {
            if (answer != null && !answer.text().isBlank()) {
                result.add(answer);
            }
            if (result.size() >= MAX_ANSWERS) {
                break;
            }
        }
        return List.copyOf(result);
    }

    private static Integer normalizeId(Integer value) {
        return value != null && value > 0 ? value : null;
    }

    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
