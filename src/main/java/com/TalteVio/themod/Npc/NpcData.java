/*
 * Holds the full definition of a custom NPC as an immutable record whose compact constructor
 * normalizes every input: strings are trimmed and cut to fixed lengths, numbers are clamped, null
 * nested objects are replaced with defaults, and the dialogue and quest lists are filtered and
 * capped. empty() builds a neutral draft through that same constructor, and withDialogues swaps
 * the dialogue list by building a new record, so every way of creating an instance reapplies the
 * same limits.
 */
package com.TalteVio.themod.Npc;

import java.util.ArrayList;
import java.util.List;

/**
 * Dados de um NPC customizado.
 *
 * <p>Todos os limites de tamanho e intervalos são aplicados no construtor.</p>
 */
public record NpcData(
        String internalId,
        String name,
        String occupation,
        int age,
        String gender,
        String personality,
        String archetype,
        String experience,
        String variantSeed,
        String biography,
        boolean nameVisibleOnLook,
        boolean canWalk,
        String skinUrl,
        boolean questNpc,
        boolean immortal,
        boolean intangible,
        boolean respawn,
        boolean gravity,
        boolean harmful,
        boolean hostile,
        double scale,
        NpcStats stats,
        String modelResource,
        String textureResource,
        String animationResource,
        NpcEquipment equipment,
        List<NpcDialogue> dialogues,
        List<NpcQuest> quests
) {

    /**
     * Caps applied by sanitizeDialogues and sanitizeQuests; entries past these counts are silently
     * dropped rather than rejected.
     */
    public static final int MAX_DIALOGUES = 64;
    public static final int MAX_QUESTS = 32;

    /**
     * name and occupation are normalized before internalId because a blank id is generated from
     * them, so the generator receives the trimmed, length-limited values rather than the raw
     * input.
     */
    public NpcData {
        name = limit(name == null ? "" : name.trim(), 64);
        occupation = limit(occupation == null ? "" : occupation.trim(), 64);
        internalId = limit(
                internalId == null || internalId.isBlank()
                        ? NpcPresetGenerator.createInternalId(name, occupation)
                        : internalId.trim(),
                64);
        // Out-of-range ages are clamped, not rejected: -5 becomes 0 and 1500 becomes 999.
        age = Math.max(0, Math.min(999, age));
        gender = limit(gender == null ? "" : gender.trim(), 32);
        personality = limit(personality == null ? "" : personality.trim(), 32);
        archetype = limit(archetype == null ? "" : archetype.trim(), 96);
        experience = limit(experience == null ? "" : experience.trim(), 32);
        variantSeed = limit(variantSeed == null ? "" : variantSeed.trim(), 16);
        biography = limit(biography == null ? "" : biography.trim(), 1024);
        skinUrl = limit(skinUrl == null ? "" : skinUrl.trim(), 512);
        // A non-finite scale (NaN or infinity) falls back to 1.0 instead of being clamped; finite
        // values are pinned to 0.8..1.3, so 2.0 becomes 1.3 and 0.5 becomes 0.8.
        scale = Double.isFinite(scale) ? Math.max(0.8D, Math.min(1.3D, scale)) : 1.0D;
        stats = stats == null ? NpcStats.DEFAULT : stats;
        modelResource = limit(modelResource == null ? "" : modelResource.trim(), 256);
        textureResource = limit(textureResource == null ? "" : textureResource.trim(), 256);
        animationResource = limit(animationResource == null ? "" : animationResource.trim(), 256);
        equipment = equipment == null ? NpcEquipment.EMPTY : equipment;
        dialogues = sanitizeDialogues(dialogues);
        quests = sanitizeQuests(quests);
    }

    /**
     * Cria um rascunho neutro.
     */
    public static NpcData empty() {
        // The internalId argument is blank, so the constructor derives the id from the empty name
        // and the default occupation; nameVisibleOnLook and gravity start on and every other flag
        // starts off.
        return new NpcData(
                "",
                "",
                NpcProfession.ALDEAO.displayName(),
                0,
                "",
                NpcPersonality.NEUTRO.name(),
                "",
                "",
                "",
                "",
                true,
                false,
                "",
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                1.0D,
                NpcStats.DEFAULT,
                "",
                "",
                "",
                NpcEquipment.EMPTY,
                List.of(),
                List.of());
    }

    /**
        Retorna uma cópia com os diálogos substituídos; a lista é sanitizada no construtor.
    */
    public NpcData withDialogues(List<NpcDialogue> updated) {
        // Every other component is passed through unchanged; since they were already trimmed, cut
        // and clamped, the constructor's limits leave them as they are.
        return new NpcData(
                internalId, name, occupation, age, gender, personality, archetype,
                experience, variantSeed, biography,
            nameVisibleOnLook, canWalk, skinUrl, questNpc, immortal, intangible,
            respawn, gravity, harmful, hostile, scale,
                stats, modelResource, textureResource, animationResource,
                equipment, updated, quests);
    }

    /**
        Remove entradas nulas e limita a lista a MAX_DIALOGUES, mantendo a ordem.
    */
    private static List<NpcDialogue> sanitizeDialogues(List<NpcDialogue> source) {
        // Null or empty input yields an empty immutable list.
        if (source == null || source.isEmpty()) {
            return List.of();
        }
        List<NpcDialogue> result = new ArrayList<>(Math.min(MAX_DIALOGUES, source.size()));
        for (NpcDialogue dialogue : source) {
            if (dialogue != null) {
                result.add(dialogue);
            }
            // The cap counts only kept entries, so nulls do not use up slots: given 70 entries
            // with 3 nulls among the first 67, the first 64 non-null ones are kept.
            if (result.size() >= MAX_DIALOGUES) {
                break;
            }
        }
        // The returned list is unmodifiable, so the record's dialogues cannot be changed through
        // it.
        return List.copyOf(result);
    }

    /**
     * Same filtering as sanitizeDialogues: nulls are skipped, order is kept, and copying stops
     * once MAX_QUESTS quests are kept.
     */
    private static List<NpcQuest> sanitizeQuests(List<NpcQuest> source) {
      if (source == null || source.isEmpty()) {
        return List.of();
      }
      List<NpcQuest> result = new ArrayList<>(Math.min(MAX_QUESTS, source.size()));
      for (NpcQuest quest : source) {
        if (quest != null) {
          result.add(quest);
        }
        if (result.size() >= MAX_QUESTS) {
          break;
        }
      }
      return List.copyOf(result);
    }

    /**
     * Cuts by char count; strings within the limit are returned as given.
     */
    private static String limit(String value, int maximum) {
        return value.length() <= maximum ? value : value.substring(0, maximum);
    }
}
