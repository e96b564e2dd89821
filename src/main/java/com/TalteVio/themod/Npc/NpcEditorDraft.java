/*
 * Holds a mutable copy of an NpcData record for an editor. The constructor unpacks every field,
 * parsing the occupation, gender and personality strings into enums; the editor changes fields;
 * toData packs them back. internalId is recomputed from name and profession both on load and in
 * toData, so any stored id is replaced and renaming the NPC changes its id. toData copies both
 * lists, so the returned record does not share the draft's lists.
 */
package com.TalteVio.themod.Npc;

import java.util.ArrayList;
import java.util.List;

final class NpcEditorDraft {
    String internalId;
    String name;
    NpcProfession profession;
    int age;
    NpcGender gender;
    NpcPersonality personality;
    String archetype;
    String experience;
    String variantSeed;
    String biography;
    boolean nameVisible;
    boolean canWalk;
    String skinUrl;
    boolean questNpc;
    boolean immortal;
    boolean intangible;
    boolean respawn;
    boolean gravity;
    boolean harmful;
    boolean hostile;
    double scale;
    NpcStats stats;
    String modelResource;
    String textureResource;
    String animationResource;
    NpcEquipment equipment;

    final List<NpcDialogue> dialogues = new ArrayList<>();
    final List<NpcQuest> quests = new ArrayList<>();

    NpcEditorDraft(NpcData data) {
        // A null record is replaced by NpcData.empty(), so a draft can start blank.
        NpcData safe = data == null ? NpcData.empty() : data;
        internalId = safe.internalId();
        name = safe.name();
        // Profession goes back out as its displayName, but gender and personality go out as
        // name(), so a stored gender "Feminino" returns as "FEMININO".
        profession = NpcProfession.parse(safe.occupation());
        age = safe.age();
        gender = NpcGender.parse(safe.gender());
        personality = NpcPersonality.parse(safe.personality());
        archetype = safe.archetype();
        experience = safe.experience();
        variantSeed = safe.variantSeed();
        biography = safe.biography();
        nameVisible = safe.nameVisibleOnLook();
        canWalk = safe.canWalk();
        skinUrl = safe.skinUrl();
        questNpc = safe.questNpc();
        immortal = safe.immortal();
        intangible = safe.intangible();
        respawn = safe.respawn();
        gravity = safe.gravity();
        harmful = safe.harmful();
        hostile = safe.hostile();
        scale = safe.scale();
        stats = safe.stats();
        modelResource = safe.modelResource();
        textureResource = safe.textureResource();
        animationResource = safe.animationResource();
        equipment = safe.equipment();
        // Only the lists are the draft's own; the dialogue and quest objects inside them are the
        // same instances as in the source record.
        dialogues.addAll(safe.dialogues());
        quests.addAll(safe.quests());
        updateInternalId();
    }

    void updateInternalId() {
        internalId = NpcPresetGenerator.createInternalId(name, profession.displayName());
    }

    NpcData toData() {
        updateInternalId();
        return new NpcData(
                internalId, name, profession.displayName(), age, gender.name(), personality.name(), archetype,
                experience, variantSeed, biography, nameVisible, canWalk, skinUrl, questNpc,
                immortal, intangible, respawn, gravity, harmful, hostile, scale, stats,
                modelResource, textureResource, animationResource, equipment,
                new ArrayList<>(dialogues), new ArrayList<>(quests));
    }
}
