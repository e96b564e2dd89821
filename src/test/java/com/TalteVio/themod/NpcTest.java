/*
 * Drives NPCs end to end through the test world's scripted input: commands, clicks, typing, key
 * presses and ticks, with the returned output lines asserted. Tests either build NPCs through the
 * editor screens, or create one with /npc create and overwrite its data with a SaveNpcDataPacket,
 * then check what NpcService reads back, the player's persistent NBT, quest messages and the
 * journal screen. The helpers at the end spawn and find NPCs, build data with fixed defaults, and
 * end each dialogue with ESC so the next interaction starts fresh.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Npc.DialogueAction;
import com.TalteVio.themod.Npc.DialogueAnswer;
import com.TalteVio.themod.Npc.DialogueCondition;
import com.TalteVio.themod.Npc.DialogueConditionType;
import com.TalteVio.themod.Npc.NpcData;
import com.TalteVio.themod.Npc.NpcDialogue;
import com.TalteVio.themod.Npc.NpcDialogueResponsePacket;
import com.TalteVio.themod.Npc.NpcEditorScreen;
import com.TalteVio.themod.Npc.NpcEntity;
import com.TalteVio.themod.Npc.NpcEquipment;
import com.TalteVio.themod.Npc.NpcQuest;
import com.TalteVio.themod.Npc.NpcQuestObjective;
import com.TalteVio.themod.Npc.NpcQuestObjectiveType;
import com.TalteVio.themod.Npc.NpcQuestReward;
import com.TalteVio.themod.Npc.NpcQuestRewardType;
import com.TalteVio.themod.Npc.NpcQuestStatus;
import com.TalteVio.themod.Npc.NpcStats;
import com.TalteVio.themod.Npc.SaveNpcDataPacket;
import com.TalteVio.themod.Npc.SetNpcHomePacket;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * NPCs as an operator and a player meet them from the start: made with /npc create, edited in the
 * editor (or saved with SaveNpcDataPacket as the editor does), talked to with a right-click.
 */
class NpcTest {
    @Test
    void operatorCreatesAnNpcAndEditsItInTheEditor() {
        TestWorld.resetPlayer();
        // Bia is created at -39.5 64 0.5. A bed is placed by looking straight down from -37.5 64
        // 1.5. The player then stands at z 3.5, facing away from Bia.
        run("/tp -39.5 64 0.5", "/npc create Bia", "/tp -37.5 64 1.5", "lookdown 90", "give minecraft:red_bed", "useon", "lookdown 0",
                "/tp -39.5 64 3.5");
        // Facing away, the first /npc edit finds no NPC and prints this message. "look 180" turns
        // the player toward Bia.
        assertTrue(run("/npc edit").contains("Olhe para um NPC a até 32 blocos de distância."));
        run("look 180", "/npc edit", "click Diálogos", "click Adicionar", "type Bom dia!");
        // The "[]" in the label is part of the button text the click looks for.
        assertTrue(run("click Condição, ação global e responder[]").contains("[tela] Recursos avançados do diálogo"));
        run("click Adicionar nova resposta", "click Salvar e voltar", "click Geral");
        assertTrue(run("click Definir Casa").contains("Casa definida na cama próxima."));
        assertTrue(run("click Preset, atributos e modelo", "click Voltar ao editor").contains("[tela] Preset e recursos do NPC"));
        run("click Quests, objetivos e recompensas", "click Nova quest", "click Salvar e voltar");
        assertInstanceOf(NpcEditorScreen.class, TestWorld.host().client().screen);
        assertTrue(run("click Salvar NPC").contains("NPC salvo: Bia"));

        NpcEntity npc = npc("Bia");
        NpcData data = Themod.NPC_SERVICE.read(npc);
        // The editor's "Nova quest" also added a second dialogue with START_QUEST, so two dialogue
        // texts are expected, not one.
        assertEquals(List.of("Bom dia!", "Tenho uma missão para você."), data.dialogues().stream().map(NpcDialogue::text).toList());
        assertEquals(List.of(new DialogueAnswer("Nova resposta", null)), data.dialogues().get(0).answers());
        assertEquals(DialogueAction.START_QUEST, data.dialogues().get(1).action());
        assertEquals("quest_1", data.quests().get(0).id());
        assertTrue(npc.isQuestNpc()); // the quest alert shows over it
        CompoundTag root = npc.getPersistentData().getCompound("themod_npc");
        assertEquals(List.of(-38, 64, 0), List.of(root.getInt("home_x"), root.getInt("home_y"), root.getInt("home_z")));
    }

    /** A resize keeps what was typed in the editor and the quest editor; the preset screen keeps the biography. */
    @Test
    void editorKeepsTypedTextAcrossAResizeAndThePresetScreen() {
        TestWorld.resetPlayer();
        NpcEntity npc = spawn("Rui", List.of(), List.of());
        // Only the biography, "Filho do moleiro.", is checked later. The other values match what
        // data() gives.
        save(npc, new NpcData("rui", "Rui", "Aldeão", 30, "", "", "", "", "", "Filho do moleiro.", true, true, "", false,
                false, false, true, true, false, false, 1.0D, NpcStats.DEFAULT, "", "", "", NpcEquipment.EMPTY, List.of(), List.of()));
        // Each "resize" comes right after typing, so the typed dialogue text and quest name must
        // survive a rebuild of the screen.
        run("look 180", "/npc edit", "click Diálogos", "click Adicionar", "type Olá", "resize", "click Geral",
                "click Preset, atributos e modelo", "click Voltar ao editor", "click Quests, objetivos e recompensas",
                "click Nova quest", "click Nome", "type Lenha", "resize", "click Salvar e voltar", "click Salvar NPC");
        NpcData data = Themod.NPC_SERVICE.read(npc);
        assertEquals(List.of("Olá", "Lenha", "Filho do moleiro."), List.of(data.dialogues().get(0).text(), data.quests().get(0).name(), data.biography()));
    }

    /** A new quest takes a free id; the condition row sits below the toggles and takes its own clicks. */
    @Test
    void questEditorGivesFreshIdsAndConditionsTheirOwnRow() {
        TestWorld.resetPlayer();
        NpcEntity npc = spawn("Eva", List.of(), List.of());
        // Three new quests get quest_1 to quest_3. Two "<" clicks go back to quest_1, which is
        // removed. The next new quest is quest_4, not the freed quest_1.
        run("look 180", "/npc edit", "click Quests, objetivos e recompensas", "click Nova quest", "click Nova quest", "click Nova quest",
                "click <", "click <", "click Remover", "click Nova quest");
        // The widget is found by its label. orElseThrow fails the test if the condition row is
        // missing.
        AbstractWidget add = TestWorld.host().client().screen.children().stream().map(AbstractWidget.class::cast)
                .filter(widget -> widget.getMessage().getString().equals("Adicionar condição")).findFirst().orElseThrow();
        // The click lands 4 and 2 pixels inside the button. The toggle still reading "Não" shows
        // that the click reached the condition button only.
        List<String> screen = run("click " + (add.getX() + 4) + " " + (add.getY() + 2), "screen");
        assertTrue(screen.containsAll(List.of("  texto: Condição 1/1", "  botão: Pode repetir: Não")), screen.toString());
        run("click Salvar e voltar", "click Salvar NPC");
        NpcData data = Themod.NPC_SERVICE.read(npc);
        assertEquals(List.of("quest_2", "quest_3", "quest_4"), data.quests().stream().map(NpcQuest::id).toList());
        // A dialogue starting quest_4 must exist, so the new quest got its own dialogue.
        assertTrue(data.dialogues().stream().anyMatch(dialogue -> dialogue.actionTarget().equals("quest_4")));
    }

    @Test
    void playerAnswersADialogueByButtonOrTypedText() {
        ServerPlayer player = TestWorld.resetPlayer();
        NpcEntity npc = spawn("Caio", List.of(
                dialogue(1, "Quer ajudar?", DialogueCondition.NONE, DialogueAction.CLOSE, "", 0,
                        List.of(new DialogueAnswer("sim, aceito", 2), new DialogueAnswer("não", 3))),
                dialogue(2, "Ótimo!", DialogueCondition.NONE, DialogueAction.CLOSE, "", 0, List.of()),
                dialogue(3, "Que pena.", DialogueCondition.NONE, DialogueAction.CLOSE, "", 0, List.of())), List.of());

        List<String> screen = run("interact", "screen");
        assertTrue(screen.containsAll(List.of("[tela] Caio", "  botão: sim, aceito", "  botão: não", "  texto: Quer ajudar?")), screen.toString());
        // "talvez" matches neither answer, so the dialogue stays open and reports it. The same
        // holds after a resize.
        assertTrue(run("type talvez", "click Responder").contains("Resposta não reconhecida."));
        assertTrue(run("type talvez", "resize", "click Responder").contains("Resposta não reconhecida."));

        // Answer index -1 sends only typed text. " ACEITO ", with spaces and upper case, still
        // leads to dialogue 2.
        TestWorld.sendToServer(new NpcDialogueResponsePacket(npc.getId(), 1, -1, " ACEITO "));
        assertTrue(run("tick", "screen").contains("  texto: Ótimo!"));
        // List type 8 is the NBT string tag. Completed dialogues are stored as "uuid:dialogueId".
        assertTrue(player.getPersistentData().getList("npc_completed_dialogues", 8).toString().contains(npc.getUUID() + ":1"));
        // ESC ends the dialogue. Clicking the "não" button on a fresh interaction leads to
        // dialogue 3.
        run("key ESC", "interact", "click não");
        assertTrue(String.join("\n", run("screen")).contains("Que pena."));
    }

    /**
     * The first dialogue whose condition holds and that is off cooldown is shown; a consumed
     * condition takes its items, and the action runs when the dialogue ends.
     */
    @Test
    void conditionsActionsAndCooldownsPickTheDialogue() {
        ServerPlayer player = TestWorld.resetPlayer();
        // First visit: no bread and no flag, so dialogue 3 shows and sets "ajudou". With two
        // bread, dialogue 1 wins, takes the bread and gives emeralds. Dialogue 1 has a cooldown of
        // 1.
        NpcEntity npc = spawn("Davi", List.of(
                dialogue(1, "Pão! Tome.", new DialogueCondition(DialogueConditionType.HAS_ITEM, "minecraft:bread", 2, true, true),
                        DialogueAction.GIVE_ITEM, "minecraft:emerald", 1, List.of()),
                dialogue(2, "Obrigado de novo.", new DialogueCondition(DialogueConditionType.HAS_FLAG, "ajudou"), DialogueAction.CLOSE, "", 0, List.of()),
                dialogue(3, "Traga pão.", DialogueCondition.NONE, DialogueAction.SET_FLAG, "ajudou", 0, List.of())), List.of());

        assertTrue(shown().contains("Traga pão."));
        assertTrue(player.getPersistentData().getList("npc_flags", 8).toString().contains("ajudou"));
        run("give minecraft:bread 2");
        assertTrue(shown().contains("Pão! Tome."));
        assertEquals(List.of(0, 3), List.of(player.getInventory().countItem(Items.BREAD), player.getInventory().countItem(Items.EMERALD)));
        run("give minecraft:bread 2");
        // The bread is there, but dialogue 1 is cooling down, so the flag condition picks dialogue
        // 2.
        assertTrue(shown().contains("Obrigado de novo.")); // dialogue 1 waits out its cooldown
        // Twenty ticks outlast dialogue 1's cooldown, so it is chosen again.
        run("tick 20");
        assertTrue(shown().contains("Pão! Tome."));
        assertEquals(List.of(0, 6), List.of(player.getInventory().countItem(Items.BREAD), player.getInventory().countItem(Items.EMERALD)));
    }

    @Test
    void questIsAcceptedTrackedHandedInAndPaid() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "HUMANO");
        NpcQuest quest = quest("caca", "Caça", 0, false, List.of(new NpcQuestObjective(NpcQuestObjectiveType.KILL, "zombie", 2)),
                new NpcQuestReward(NpcQuestRewardType.XP, "", 50));
        spawn("Dora", List.of(dialogue(1, "Mate zumbis.", DialogueCondition.NONE, DialogueAction.START_QUEST, "caca", 0, List.of())), List.of(quest));
        // Experience is read before the quest, so the reward is checked as a difference of exactly
        // 50.
        int experience = Themod.PROFILE_SERVICE.read(player).experience();

        assertTrue(run("interact", "key ESC").contains("Quest iniciada: Caça"));
        assertTrue(run("/quests").contains("  Matar entidade zombie: 0/2"));
        run("/tp 0.5 64 20.5");
        killZombie();
        // One kill of two leaves the quest active. The second kill marks it ready to hand in.
        assertTrue(journal().contains("  texto: [ATIVA] Caça — Dora"));
        killZombie();
        assertTrue(journal().contains("  texto: [ENTREGAR] Caça — Dora"));
        assertTrue(run("/tp 0.5 64 2.5", "interact").contains("Recompensa recebida: Caça"));
        assertEquals(experience + 50, Themod.PROFILE_SERVICE.read(player).experience());
        // A quest handed in no longer counts as accepted in the journal.
        assertTrue(journal().contains("  texto: Nenhuma quest aceita até agora."));
        assertTrue(run("interact", "key ESC").contains("Quest já concluída: Caça"));
    }

    /**
     * Collected items count while held; a location counts inside its radius; an expired quest
     * loses its progress and can be started again; a talk counts when the dialogue ends.
     */
    @Test
    void questObjectivesProgressExpireAndRestart() {
        ServerPlayer player = TestWorld.resetPlayer();
        NpcQuest bread = quest("pao", "Pão", 0, false, List.of(new NpcQuestObjective(NpcQuestObjectiveType.COLLECT, "minecraft:bread", 3)),
                new NpcQuestReward(NpcQuestRewardType.ITEM, "minecraft:emerald", 2));
        // The LOCATION target is "x y z radius": centre 20 64 20, radius 2. The quest also needs a
        // TALK with "guida", the id that data() makes from the name Guida.
        NpcQuest round = quest("ronda", "Ronda", 3, false, List.of(new NpcQuestObjective(NpcQuestObjectiveType.LOCATION, "20 64 20 2", 1),
                new NpcQuestObjective(NpcQuestObjectiveType.TALK, "guida", 1)), new NpcQuestReward(NpcQuestRewardType.FLAG, "vigia", 1));
        spawn("Guida", List.of(
                dialogue(1, "Traga pão.", new DialogueCondition(DialogueConditionType.QUEST_NOT_DONE, "pao"), DialogueAction.START_QUEST, "pao", 0, List.of()),
                dialogue(2, "Faça a ronda.", new DialogueCondition(DialogueConditionType.QUEST_DONE, "pao"), DialogueAction.START_QUEST, "ronda", 0, List.of())),
                List.of(bread, round));

        // Two held bread give 2/3 on the next check.
        run("interact", "key ESC", "give minecraft:bread 2", "tick 20");
        assertTrue(run("/quests").contains("  Coletar item minecraft:bread: 2/3"));
        // Clearing the inventory drops the count to 0/3, since collected items count only while
        // held.
        player.getInventory().clearContent();
        assertTrue(run("tick 20", "/quests").contains("  Coletar item minecraft:bread: 0/3"));
        assertTrue(run("give minecraft:bread 3", "tick 20").contains("Objetivos completos. Volte ao NPC para receber a recompensa: Pão"));
        assertTrue(run("interact").contains("Recompensa recebida: Pão"));
        // The ITEM reward pays 2 emeralds.
        assertEquals(2, player.getInventory().countItem(Items.EMERALD));

        assertTrue(run("interact", "key ESC").contains("Quest iniciada: Ronda"));
        // Standing at 23 64 23 is about 4.24 blocks from the centre, outside radius 2, so the
        // location stays at 0/1.
        assertTrue(run("/tp 23 64 23", "tick 40", "/quests").contains("  Chegar ao local 20 64 20 2: 0/1"));
        // With time limit 3, the quest runs out between 40 and 80 ticks after it started.
        assertTrue(run("tick 40").contains("Tempo esgotado: Ronda"));
        assertTrue(journal().contains("  texto: [EXPIRADA] Ronda — Guida"));

        // An expired quest can be started again from the same dialogue.
        assertTrue(run("/tp 0.5 64 2.5", "interact", "key ESC").contains("Quest iniciada: Ronda"));
        // 20.5 64 20.5 is within radius 2 of the centre, so twenty ticks there complete the
        // location objective.
        run("/tp 20.5 64 20.5", "tick 20", "/tp 0.5 64 2.5");
        // The talk objective counts when this dialogue ends with ESC, completing the quest.
        List<String> talk = run("interact", "key ESC");
        assertTrue(talk.contains("Objetivos completos. Volte ao NPC para receber a recompensa: Ronda"), talk.toString());
        assertTrue(run("interact").contains("Recompensa recebida: Ronda"));
        assertTrue(player.getPersistentData().getList("npc_flags", 8).toString().contains("vigia"));
    }

    @Test
    void npcsFleeGuardSleepInTheirBedAndRespawnAtHome() {
        ServerPlayer player = TestWorld.resetPlayer();
        // Time 1000 is daytime, so no NPC sleeps during setup.
        run("/time set 1000", "/tp 40.5 64 0.5");
        NpcEntity lia = spawn("Lia", List.of(), List.of());
        // No bed exists yet within 3 blocks of Lia, so the home is refused.
        assertTrue(setHome(lia).contains("Nenhuma cama encontrada em 3 blocos."));
        run("/tp 42.5 64 1.5", "lookdown 90", "give minecraft:red_bed", "useon", "lookdown 0");
        assertTrue(setHome(lia).contains("Casa definida na cama próxima."));
        // Saving after setting the home keeps Lia non-harmful. Rex is saved as a harmful "Guarda".
        save(lia, data("Lia", "Aldeão", false, List.of(), List.of()));
        run("/tp 48.5 64 0.5");
        NpcEntity rex = spawn("Rex", List.of(), List.of());
        save(rex, data("Rex", "Guarda", true, List.of(), List.of()));

        // Time 18000 is night. A hundred ticks let Lia reach her bed, while the guard Rex stays
        // awake.
        run("/time set 18000", "tick 100");
        assertTrue(lia.isSleeping());
        assertFalse(rex.isSleeping());
        // Hitting Lia wakes her and makes her flee more than 6 blocks away, and it makes Rex
        // target the player.
        run("/tp 42.5 64 2.5", "attack", "tick 20");
        assertFalse(lia.isSleeping());
        assertTrue(lia.distanceTo(player) > 6.0F, "fled to " + lia.position());
        assertSame(player, rex.getTarget());
        // Rex is removed so he does not go on fighting the player.
        rex.discard();
        run("/tp 40.5 64 30.5");
        // From 30 blocks away, setting the home is refused as too far.
        assertTrue(setHome(lia).contains("Chegue mais perto do NPC."));

        lia.hurt(player.damageSources().genericKill(), 1000.0F);
        // After 2400 ticks Lia comes back as a new entity at her home, x 42.5 and z 0.5.
        run("tick 2400", "/time set 1000");
        NpcEntity back = npc("Lia");
        assertNotSame(lia, back);
        assertEquals(List.of(42.5D, 0.5D), List.of(back.getX(), back.getZ()));
    }

    /** The NPC that respawns at home is the one the player's quest names. */
    @Test
    void respawnedQuestNpcKeepsThePlayersQuest() {
        ServerPlayer player = TestWorld.resetPlayer();
        run("/time set 1000", "/tp 60.5 64 0.5");
        NpcQuest wood = quest("lenha", "Lenha", 0, false, List.of(new NpcQuestObjective(NpcQuestObjectiveType.KILL, "zombie", 1)),
                new NpcQuestReward(NpcQuestRewardType.XP, "", 5));
        NpcEntity ana = spawn("Ana", List.of(dialogue(1, "Traga lenha.", DialogueCondition.NONE, DialogueAction.START_QUEST, "lenha", 0, List.of())),
                List.of(wood));
        run("/tp 62.5 64 1.5", "lookdown 90", "give minecraft:red_bed", "useon", "lookdown 0", "/tp 60.5 64 2.5");
        assertTrue(setHome(ana).contains("Casa definida na cama próxima."));
        assertTrue(run("interact", "key ESC").contains("Quest iniciada: Lenha"));
        // Killing Ana after the quest starts makes her respawn as a new entity. The quest stays
        // listed in the player's /quests.
        ana.hurt(player.damageSources().genericKill(), 1000.0F);
        run("tick 2400");
        assertNotSame(ana, npc("Ana"));
        assertTrue(run("/quests").contains("- Lenha [lenha]"));
    }

    /** Creates the NPC where the player stands, steps two blocks back, and saves it as given. */
    private static NpcEntity spawn(String name, List<NpcDialogue> dialogues, List<NpcQuest> quests) {
        // The NPC is created where the player stands. The player then moves 2 blocks along z so
        // later "interact" calls face it.
        run("/npc create " + name);
        NpcEntity npc = npc(name);
        ServerPlayer player = TestWorld.host().player();
        run("/tp " + player.getX() + " 64 " + (player.getZ() + 2.0D));
        save(npc, data(name, "Aldeão", false, dialogues, quests));
        return npc;
    }

    /**
     * Returns the first living NPC with this exact display name. A dead or discarded NPC with the
     * same name is skipped, which lets a respawn be found.
     */
    private static NpcEntity npc(String name) {
        for (Entity entity : TestWorld.host().player().serverLevel().getAllEntities()) {
            if (entity instanceof NpcEntity npc && npc.isAlive() && npc.getName().getString().equals(name)) {
                return npc;
            }
        }
        // AssertionError fails the test when no such NPC exists.
        throw new AssertionError("no NPC " + name);
    }

    /** Saved as the editor saves: walking NPCs that respawn; a harmful one guards. */
    private static NpcData data(String name, String occupation, boolean harmful, List<NpcDialogue> dialogues, List<NpcQuest> quests) {
        // The id is the lower-cased name, so "Guida" gives "guida". The value after the empty
        // string is true whenever quests are given.
        return new NpcData(name.toLowerCase(), name, occupation, 30, "", "", "", "", "", "", true, true, "", !quests.isEmpty(),
                false, false, true, true, harmful, false, 1.0D, NpcStats.DEFAULT, "", "", "", NpcEquipment.EMPTY, dialogues, quests);
    }

    private static void save(NpcEntity npc, NpcData data) {
        TestWorld.sendToServer(new SaveNpcDataPacket(npc.getId(), data));
        // One server tick lets the packet be handled before the NPC's data is read.
        TestWorld.host().tick(1);
    }

    private static List<String> setHome(NpcEntity npc) {
        TestWorld.sendToServer(new SetNpcHomePacket(npc.getId()));
        // Returns the output printed since the last read, which holds the home result message.
        return TestWorld.host().newOutput();
    }

    private static NpcDialogue dialogue(int id, String text, DialogueCondition condition, DialogueAction action, String target,
                                        int cooldown, List<DialogueAnswer> answers) {
        // The other values are fixed, with the 3 after the target among them. The flag after three
        // falses is true only when answers are given.
        return new NpcDialogue(id, text, 0, condition, action, target, 3, null, null, false, "", true, cooldown, false, false,
                false, !answers.isEmpty(), answers);
    }

    private static NpcQuest quest(String id, String name, int timeLimit, boolean repeatable, List<NpcQuestObjective> objectives,
                                  NpcQuestReward reward) {
        // Each quest starts AVAILABLE, with no prerequisites and exactly one reward.
        return new NpcQuest(id, name, "", NpcQuestStatus.AVAILABLE, false, repeatable, 0, timeLimit, List.of(), objectives, List.of(reward));
    }

    /** Right-clicks the NPC, reads what its dialogue says, and lets the dialogue end. */
    private static String shown() {
        String text = String.join("\n", run("interact", "screen"));
        run("key ESC");
        return text;
    }

    /** A zombie two blocks ahead, worn down to its last hit, then struck by the player. */
    private static void killZombie() {
        run("summon minecraft:zombie");
        Zombie zombie = TestWorld.host().player().serverLevel().getEntitiesOfClass(Zombie.class,
                TestWorld.host().player().getBoundingBox().inflate(4.0D), Entity::isAlive).get(0);
        // At 1 health, a single player attack kills the zombie and counts toward a KILL objective.
        zombie.setHealth(1.0F);
        run("attack");
    }

    /** Opens the profile, then its quest journal button, and reads the journal. */
    private static List<String> journal() {
        // The click at 220 91 is the journal button on the profile screen. Two ESC presses then
        // close both screens.
        List<String> lines = run("key H", "click 220 91", "screen");
        run("key ESC", "key ESC");
        return lines;
    }

    /**
     * Turns a list of script lines into the varargs form of TestWorld.run.
     */
    private static List<String> run(List<String> lines) {
        return TestWorld.run(lines.toArray(String[]::new));
    }

    private static List<String> run(String... lines) {
        return TestWorld.run(lines);
    }
}
