/*
 * Converts NPC definitions to and from a Netty buffer as one fixed sequence of fields, with stats,
 * equipment, dialogues and quests handled by matching encode and decode helpers. The format
 * carries no field tags, so each decode method must read the same fields, in the same order and
 * with the same codec, that its encode partner wrote. Reordering or retyping a field on one side
 * only shifts every later read. Lists are written as a VarInt count followed by their elements,
 * and decoding checks each count against a maximum before allocating. Enums travel as their
 * constant names and are rebuilt through their parse methods.
 */
package com.TalteVio.themod.Npc;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
final class NpcPacketCodec {
    /**
     * The four string codecs differ only in maximum length, which Minecraft's stringUtf8 checks
     * when writing and when reading. The codec chosen for a field therefore sets the longest value
     * that field can carry.
     */
    private static final StreamCodec<ByteBuf, String> SHORT_TEXT = ByteBufCodecs.stringUtf8(256);
    private static final StreamCodec<ByteBuf, String> NAME = ByteBufCodecs.stringUtf8(96);
    private static final StreamCodec<ByteBuf, String> LONG_TEXT = ByteBufCodecs.stringUtf8(1024);
    /**
     * Despite its name, this codec is also used for dialogue reward commands, giving them the same
     * 512 limit.
     */
    private static final StreamCodec<ByteBuf, String> URL = ByteBufCodecs.stringUtf8(512);

    private NpcPacketCodec() {
    }

    /**
     * The order of calls here is the wire layout that decodeData reads back one field at a time.
     */
    static void encodeData(ByteBuf buffer, NpcData data) {
        SHORT_TEXT.encode(buffer, data.internalId());
        NAME.encode(buffer, data.name());
        NAME.encode(buffer, data.occupation());
        // Age is a VarInt, so small non-negative ages take one byte, while a negative age takes
        // five.
        ByteBufCodecs.VAR_INT.encode(buffer, data.age());
        SHORT_TEXT.encode(buffer, data.gender());
        SHORT_TEXT.encode(buffer, data.personality());
        NAME.encode(buffer, data.archetype());
        SHORT_TEXT.encode(buffer, data.experience());
        SHORT_TEXT.encode(buffer, data.variantSeed());
        LONG_TEXT.encode(buffer, data.biography());
        ByteBufCodecs.BOOL.encode(buffer, data.nameVisibleOnLook());
        ByteBufCodecs.BOOL.encode(buffer, data.canWalk());
        URL.encode(buffer, data.skinUrl());
        ByteBufCodecs.BOOL.encode(buffer, data.questNpc());
        ByteBufCodecs.BOOL.encode(buffer, data.immortal());
        ByteBufCodecs.BOOL.encode(buffer, data.intangible());
        ByteBufCodecs.BOOL.encode(buffer, data.respawn());
        ByteBufCodecs.BOOL.encode(buffer, data.gravity());
        ByteBufCodecs.BOOL.encode(buffer, data.harmful());
        ByteBufCodecs.BOOL.encode(buffer, data.hostile());
        // Scale is written as a raw 8-byte double rather than through a codec. decodeData reads it
        // back with readDouble at the same position.
        buffer.writeDouble(data.scale());
        encodeStats(buffer, data.stats());
        SHORT_TEXT.encode(buffer, data.modelResource());
        SHORT_TEXT.encode(buffer, data.textureResource());
        SHORT_TEXT.encode(buffer, data.animationResource());
        encodeEquipment(buffer, data.equipment());
        // Each list is written as its size followed by its elements. decodeData relies on this
        // size to know how many elements to read.
        ByteBufCodecs.VAR_INT.encode(buffer, data.dialogues().size());
        for (NpcDialogue dialogue : data.dialogues()) {
            encodeDialogue(buffer, dialogue);
        }
        ByteBufCodecs.VAR_INT.encode(buffer, data.quests().size());
        for (NpcQuest quest : data.quests()) {
            encodeQuest(buffer, quest);
        }
    }

    /**
     * Each field is decoded into a local in wire order before the constructor is called, so the
     * read order is explicit here rather than depending on argument order. A truncated buffer
     * fails inside Netty's reads. A bad list count fails in readCount with an
     * IllegalArgumentException.
     */
    static NpcData decodeData(ByteBuf buffer) {
        String internalId = SHORT_TEXT.decode(buffer);
        String name = NAME.decode(buffer);
        String occupation = NAME.decode(buffer);
        int age = ByteBufCodecs.VAR_INT.decode(buffer);
        String gender = SHORT_TEXT.decode(buffer);
        String personality = SHORT_TEXT.decode(buffer);
        String archetype = NAME.decode(buffer);
        String experience = SHORT_TEXT.decode(buffer);
        String variantSeed = SHORT_TEXT.decode(buffer);
        String biography = LONG_TEXT.decode(buffer);
        boolean nameVisible = ByteBufCodecs.BOOL.decode(buffer);
        boolean canWalk = ByteBufCodecs.BOOL.decode(buffer);
        String skinUrl = URL.decode(buffer);
        boolean questNpc = ByteBufCodecs.BOOL.decode(buffer);
        boolean immortal = ByteBufCodecs.BOOL.decode(buffer);
        boolean intangible = ByteBufCodecs.BOOL.decode(buffer);
        boolean respawn = ByteBufCodecs.BOOL.decode(buffer);
        boolean gravity = ByteBufCodecs.BOOL.decode(buffer);
        boolean harmful = ByteBufCodecs.BOOL.decode(buffer);
        boolean hostile = ByteBufCodecs.BOOL.decode(buffer);
        double scale = buffer.readDouble();
        NpcStats stats = decodeStats(buffer);
        String model = SHORT_TEXT.decode(buffer);
        String texture = SHORT_TEXT.decode(buffer);
        String animation = SHORT_TEXT.decode(buffer);
        NpcEquipment equipment = decodeEquipment(buffer);
        // The count is validated before the ArrayList is sized, so a corrupt or oversized count
        // cannot force a large allocation.
        int dialogueCount = readCount(buffer, NpcData.MAX_DIALOGUES, "dialogues");
        List<NpcDialogue> dialogues = new ArrayList<>(dialogueCount);
        for (int i = 0; i < dialogueCount; i++) {
            dialogues.add(decodeDialogue(buffer));
        }
        int questCount = readCount(buffer, NpcData.MAX_QUESTS, "quests");
        List<NpcQuest> quests = new ArrayList<>(questCount);
        for (int i = 0; i < questCount; i++) {
            quests.add(decodeQuest(buffer));
        }

        // These arguments must follow the NpcData constructor's parameter order; the local
        // nameVisible supplies nameVisibleOnLook.
        return new NpcData(internalId, name, occupation, age, gender, personality, archetype, experience,
                variantSeed, biography, nameVisible, canWalk, skinUrl, questNpc, immortal, intangible,
                respawn, gravity, harmful, hostile, scale, stats, model, texture, animation, equipment, dialogues, quests);
    }

    /**
     * The dialogue's condition is flattened into five inline fields (type name, value, amount,
     * consume, required). encodeQuest writes each of its conditions in the same layout.
     */
    static void encodeDialogue(ByteBuf buffer, NpcDialogue dialogue) {
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.id());
        LONG_TEXT.encode(buffer, dialogue.text());
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.delaySeconds());
        // The enum is sent by name(), so renaming a constant changes what the receiving side's
        // parse sees.
        SHORT_TEXT.encode(buffer, dialogue.condition().type().name());
        SHORT_TEXT.encode(buffer, dialogue.condition().value());
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.condition().amount());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.condition().consume());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.condition().required());
        SHORT_TEXT.encode(buffer, dialogue.action().name());
        SHORT_TEXT.encode(buffer, dialogue.actionTarget());
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.actionAmount());
        // Next and fail ids may be null, so each is written with a presence flag ahead of the
        // value.
        encodeNullableInt(buffer, dialogue.nextDialogueId());
        encodeNullableInt(buffer, dialogue.failDialogueId());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.requiresPreviousCompleted());
        URL.encode(buffer, dialogue.rewardCommand());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.repeatable());
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.cooldownSeconds());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.global());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.actionGlobal());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.actionOnce());
        ByteBufCodecs.BOOL.encode(buffer, dialogue.canAnswer());
        // Each answer is written as its text followed by an optional next-dialogue id.
        ByteBufCodecs.VAR_INT.encode(buffer, dialogue.answers().size());
        for (DialogueAnswer answer : dialogue.answers()) {
            SHORT_TEXT.encode(buffer, answer.text());
            encodeNullableInt(buffer, answer.nextDialogueId());
        }
    }

    /**
     * Rebuilds one dialogue in the exact order encodeDialogue wrote it. The answer list is the
     * only count-checked part.
     */
    static NpcDialogue decodeDialogue(ByteBuf buffer) {
        int id = ByteBufCodecs.VAR_INT.decode(buffer);
        String text = LONG_TEXT.decode(buffer);
        int delay = ByteBufCodecs.VAR_INT.decode(buffer);
        // Java evaluates constructor arguments left to right, so these inline decodes consume the
        // five condition fields in the order they were written. Swapping two argument lines would
        // read the wrong fields.
        DialogueCondition condition = new DialogueCondition(
                DialogueConditionType.parse(SHORT_TEXT.decode(buffer)),
                SHORT_TEXT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer),
                ByteBufCodecs.BOOL.decode(buffer));
        DialogueAction action = DialogueAction.parse(SHORT_TEXT.decode(buffer));
        String actionTarget = SHORT_TEXT.decode(buffer);
        int actionAmount = ByteBufCodecs.VAR_INT.decode(buffer);
        Integer next = decodeNullableInt(buffer);
        Integer fail = decodeNullableInt(buffer);
        boolean previous = ByteBufCodecs.BOOL.decode(buffer);
        String rewardCommand = URL.decode(buffer);
        boolean repeatable = ByteBufCodecs.BOOL.decode(buffer);
        int cooldown = ByteBufCodecs.VAR_INT.decode(buffer);
        boolean global = ByteBufCodecs.BOOL.decode(buffer);
        boolean actionGlobal = ByteBufCodecs.BOOL.decode(buffer);
        boolean actionOnce = ByteBufCodecs.BOOL.decode(buffer);
        boolean canAnswer = ByteBufCodecs.BOOL.decode(buffer);
        // MAX_ANSWERS caps the answer list before it is allocated.
        int answerCount = readCount(buffer, NpcDialogue.MAX_ANSWERS, "answers");
        List<DialogueAnswer> answers = new ArrayList<>(answerCount);
        for (int i = 0; i < answerCount; i++) {
            answers.add(new DialogueAnswer(SHORT_TEXT.decode(buffer), decodeNullableInt(buffer)));
        }
        return new NpcDialogue(id, text, delay, condition, action, actionTarget, actionAmount,
                next, fail, previous, rewardCommand, repeatable, cooldown, global,
                actionGlobal, actionOnce, canAnswer, answers);
    }

    /**
     * After the scalar fields, three count-prefixed lists follow in a fixed order: conditions,
     * then objectives, then rewards. Objectives and rewards are each written as a type name, a
     * target string and a VarInt.
     */
    private static void encodeQuest(ByteBuf buffer, NpcQuest quest) {
        SHORT_TEXT.encode(buffer, quest.id());
        NAME.encode(buffer, quest.name());
        LONG_TEXT.encode(buffer, quest.description());
        SHORT_TEXT.encode(buffer, quest.status().name());
        ByteBufCodecs.BOOL.encode(buffer, quest.global());
        ByteBufCodecs.BOOL.encode(buffer, quest.repeatable());
        ByteBufCodecs.VAR_INT.encode(buffer, quest.cooldownSeconds());
        ByteBufCodecs.VAR_INT.encode(buffer, quest.timeLimitSeconds());
        ByteBufCodecs.VAR_INT.encode(buffer, quest.conditions().size());
        for (DialogueCondition condition : quest.conditions()) {
            SHORT_TEXT.encode(buffer, condition.type().name());
            SHORT_TEXT.encode(buffer, condition.value());
            ByteBufCodecs.VAR_INT.encode(buffer, condition.amount());
            ByteBufCodecs.BOOL.encode(buffer, condition.consume());
            ByteBufCodecs.BOOL.encode(buffer, condition.required());
        }
        ByteBufCodecs.VAR_INT.encode(buffer, quest.objectives().size());
        for (NpcQuestObjective objective : quest.objectives()) {
            SHORT_TEXT.encode(buffer, objective.type().name());
            SHORT_TEXT.encode(buffer, objective.target());
            ByteBufCodecs.VAR_INT.encode(buffer, objective.count());
        }
        ByteBufCodecs.VAR_INT.encode(buffer, quest.rewards().size());
        for (NpcQuestReward reward : quest.rewards()) {
            SHORT_TEXT.encode(buffer, reward.type().name());
            SHORT_TEXT.encode(buffer, reward.target());
            ByteBufCodecs.VAR_INT.encode(buffer, reward.amount());
        }
    }

    /**
     * Reads a quest in encodeQuest's order. Each of the three lists is bounded by its own NpcQuest
     * maximum before allocation.
     */
    private static NpcQuest decodeQuest(ByteBuf buffer) {
        String id = SHORT_TEXT.decode(buffer);
        String name = NAME.decode(buffer);
        String description = LONG_TEXT.decode(buffer);
        NpcQuestStatus status = NpcQuestStatus.parse(SHORT_TEXT.decode(buffer));
        boolean global = ByteBufCodecs.BOOL.decode(buffer);
        boolean repeatable = ByteBufCodecs.BOOL.decode(buffer);
        int cooldown = ByteBufCodecs.VAR_INT.decode(buffer);
        int timeLimit = ByteBufCodecs.VAR_INT.decode(buffer);
        int conditionCount = readCount(buffer, NpcQuest.MAX_CONDITIONS, "quest conditions");
        List<DialogueCondition> conditions = new ArrayList<>(conditionCount);
        for (int i = 0; i < conditionCount; i++) {
            // Left-to-right evaluation of these arguments is what keeps the inline reads aligned
            // with encodeQuest's per-condition layout.
            conditions.add(new DialogueCondition(
                    DialogueConditionType.parse(SHORT_TEXT.decode(buffer)),
                    SHORT_TEXT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer),
                    ByteBufCodecs.BOOL.decode(buffer)));
        }
        int objectiveCount = readCount(buffer, NpcQuest.MAX_OBJECTIVES, "objectives");
        List<NpcQuestObjective> objectives = new ArrayList<>(objectiveCount);
        for (int i = 0; i < objectiveCount; i++) {
            objectives.add(new NpcQuestObjective(
                    NpcQuestObjectiveType.parse(SHORT_TEXT.decode(buffer)),
                    SHORT_TEXT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer)));
        }
        int rewardCount = readCount(buffer, NpcQuest.MAX_REWARDS, "rewards");
        List<NpcQuestReward> rewards = new ArrayList<>(rewardCount);
        for (int i = 0; i < rewardCount; i++) {
            rewards.add(new NpcQuestReward(
                    NpcQuestRewardType.parse(SHORT_TEXT.decode(buffer)),
                    SHORT_TEXT.decode(buffer),
                    ByteBufCodecs.VAR_INT.decode(buffer)));
        }
        return new NpcQuest(id, name, description, status, global, repeatable, cooldown, timeLimit,
                conditions, objectives, rewards);
    }

    /**
     * Writes the six stats as VarInts in the fixed order strength, dexterity, health, defense,
     * stamina, intelligence.
     */
    private static void encodeStats(ByteBuf buffer, NpcStats stats) {
        ByteBufCodecs.VAR_INT.encode(buffer, stats.strength());
        ByteBufCodecs.VAR_INT.encode(buffer, stats.dexterity());
        ByteBufCodecs.VAR_INT.encode(buffer, stats.health());
        ByteBufCodecs.VAR_INT.encode(buffer, stats.defense());
        ByteBufCodecs.VAR_INT.encode(buffer, stats.stamina());
        ByteBufCodecs.VAR_INT.encode(buffer, stats.intelligence());
    }

    /**
     * Depends on left-to-right argument evaluation to read the six VarInts in the order
     * encodeStats wrote them.
     */
    private static NpcStats decodeStats(ByteBuf buffer) {
        return new NpcStats(
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer),
                ByteBufCodecs.VAR_INT.decode(buffer));
    }

    /**
     * Writes six equipment slot strings in order: head, body, legs, feet, hand, offHand.
     */
    private static void encodeEquipment(ByteBuf buffer, NpcEquipment equipment) {
        SHORT_TEXT.encode(buffer, equipment.head());
        SHORT_TEXT.encode(buffer, equipment.body());
        SHORT_TEXT.encode(buffer, equipment.legs());
        SHORT_TEXT.encode(buffer, equipment.feet());
        SHORT_TEXT.encode(buffer, equipment.hand());
        SHORT_TEXT.encode(buffer, equipment.offHand());
    }

    private static NpcEquipment decodeEquipment(ByteBuf buffer) {
        return new NpcEquipment(
                SHORT_TEXT.decode(buffer),
                SHORT_TEXT.decode(buffer),
                SHORT_TEXT.decode(buffer),
                SHORT_TEXT.decode(buffer),
                SHORT_TEXT.decode(buffer),
                SHORT_TEXT.decode(buffer));
    }

    // Rejects negative or oversized list lengths before allocating.
    private static int readCount(ByteBuf buffer, int max, String label) {
        // A count of zero yields an empty list. A count of -1 for quests throws "Invalid NPC
        // quests count: -1", and the label serves only that message.
        int count = ByteBufCodecs.VAR_INT.decode(buffer);
        if (count < 0 || count > max) {
            throw new IllegalArgumentException("Invalid NPC " + label + " count: " + count);
        }
        return count;
    }

    // Writes a presence flag followed by the value when it is non-null.
    private static void encodeNullableInt(ByteBuf buffer, Integer value) {
        // A null value costs a single false byte. A value of 7 is written as a true byte followed
        // by the one-byte VarInt 7.
        ByteBufCodecs.BOOL.encode(buffer, value != null);
        if (value != null) {
            ByteBufCodecs.VAR_INT.encode(buffer, value);
        }
    }

    private static Integer decodeNullableInt(ByteBuf buffer) {
        // Reads the presence flag first; a false flag returns null without consuming any further
        // bytes.
        return ByteBufCodecs.BOOL.decode(buffer) ? ByteBufCodecs.VAR_INT.decode(buffer) : null;
    }
}
