/*
 * Drives the character profile end to end through TestWorld. Each test resets the player and
 * usually builds a character with createCharacter. It then feeds scripted input (keys, clicks by
 * label or by screen point, item use, ticks) and checks both the printed screen lines and the
 * profile PROFILE_SERVICE reads back. The rejection tests send allocation, rebirth and save
 * packets straight to the server. Each packet is followed by a tick before the output is searched
 * for the server's message and the stored profile is checked for being unchanged.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Abilitys.Class.PlayerProfileData;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Profile.AllocateProfileStatPacket;
import com.TalteVio.themod.Profile.PlayerGender;
import com.TalteVio.themod.Profile.PlayerRank;
import com.TalteVio.themod.Profile.ProfileRebirthPacket;
import com.TalteVio.themod.Profile.SavePlayerProfilePacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/**
 * The character profile as a player drives it: the setup form, the status screen (H) with its
 * "+" hitboxes, race and class descriptions and quest journal, the rebirth relics, and the
 * server's rejections. Screen points are for the stand-in's 960x540 window: the Força "+" is at
 * (725, 160), Saúde at (725, 218), the race info icon at (489, 137), the class info icon at
 * (489, 205), the journal button at (220, 91); the race and class lists' second row is at (256, 181).
 */
class CharacterProfileTest {
    /**
     * Reads the server-side profile afresh each call, so later assertions see changes made since
     * an earlier read.
     */
    private static PlayerProfileData profile(ServerPlayer player) {
        return Themod.PROFILE_SERVICE.read(player);
    }

    /**
     * Matches by substring on any line, so a prefix such as "Segure a relíquia de rebirth de raça"
     * is enough and the exact indentation of screen lines does not matter.
     */
    private static boolean saw(List<String> output, String text) {
        return output.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void setupScreenSavesCharacterAndAppliesAttributes() {
        TestWorld.resetPlayer();
        // Picking "Humano (Padrão)" and then clicking the second row changes the choice, which is
        // why the saved race is Goblin. The same happens with "Guerreiro", giving Mago. The final
        // tick lets the save packet reach the server before the profile is read.
        List<String> out = TestWorld.run("relog", "tick 25", "type Aragorn", "click Idade", "type 30",
                "click Humano (Padrão)", "click 256 181", "click Selecionar",
                "click Guerreiro", "click 256 181", "click Selecionar",
                "click [ ] Fogo", "click [ ] Gelo", "click Confirmar elementos",
                "click Salvar personagem", "tick");
        assertTrue(saw(out, "[tela] Criar Personagem"), out.toString());
        ServerPlayer player = TestWorld.host().player();
        PlayerProfileData saved = profile(player);
        assertFalse(saved.needsSetup());
        assertEquals("Aragorn", saved.name());
        assertEquals(30, saved.age());
        assertEquals(PlayerRace.GOBLIN, saved.race());
        assertEquals("Mago", saved.characterClass());
        assertEquals("Fogo", saved.mageSchoolOne());
        assertEquals("Gelo", saved.mageSchoolTwo());
        assertEquals(5, saved.points());
        // Scale and maximum health are read as base values, so the race and profile must have been
        // applied to the attributes themselves, not only stored in the profile.
        assertEquals(0.82D, player.getAttribute(Attributes.SCALE).getBaseValue(), 1.0E-6);
        assertEquals(21.0D, player.getAttribute(Attributes.MAX_HEALTH).getBaseValue(), 1.0E-6);
    }

    @Test
    void statusScreenShowsCharacterAndPlusSpendsPoint() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "GOBLIN");
        List<String> shown = TestWorld.run("key H", "screen");
        assertTrue(saw(shown, "texto: Aragorn") && saw(shown, "texto: Goblin"), shown.toString());
        assertTrue(saw(shown, "texto: Guerreiro"), "class read from characterClass(): " + shown);
        // (725, 218) is the Saúde "+", so one point moves from the free pool into the health
        // bonus.
        TestWorld.run("click 725 218", "tick");
        PlayerProfileData spent = profile(player);
        assertEquals(4, spent.points());
        assertEquals(1, spent.healthBonus());
        // One Saúde point raises base maximum health by 0.7, from the 21.0 seen after setup to
        // 21.7.
        assertEquals(21.7D, player.getAttribute(Attributes.MAX_HEALTH).getBaseValue(), 1.0E-6);
        List<String> after = TestWorld.run("screen");
        // The stat value is printed on the line right after its label, so the screen is read at
        // indexOf + 1. One point took Saúde to 11.
        assertEquals("  texto: 11", after.get(after.indexOf("  texto: Saúde") + 1));
        // With the technical list shown (the info icon at (730, 137)) the "+" buttons are gone.
        TestWorld.run("click 730 137", "click 725 218", "tick");
        assertEquals(4, profile(player).points());
    }

    @Test
    void statusScreenOpensRaceAndClassDescriptions() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "GOBLIN");
        // Opening the class description first and then the race one shows that the race icon still
        // works from inside the class screen.
        List<String> classInfo = TestWorld.run("key H", "click 489 205", "screen");
        assertTrue(saw(classInfo, "Bônus: +15% de dano com espadas"), classInfo.toString());
        List<String> raceInfo = TestWorld.run("click 489 137", "screen");
        assertTrue(saw(raceInfo, "[tela] Descrição da Raça"), raceInfo.toString());
        assertTrue(saw(raceInfo, "Raça pequena, ágil e oportunista.") && saw(raceInfo, "Evasão Instintiva"), raceInfo.toString());
        // Escape from a description returns to the status screen rather than closing everything.
        assertTrue(saw(TestWorld.run("key ESC"), "[tela] Status do Personagem"));
    }

    @Test
    void questJournalShowsTheServersText() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        // The tick is needed because the journal text comes from the server, not from the client.
        List<String> journal = TestWorld.run("key H", "click 220 91", "tick", "screen");
        assertTrue(saw(journal, "[tela] Diário de Missões"), journal.toString());
        assertTrue(saw(journal, "Nenhuma quest aceita até agora."), journal.toString());
        assertTrue(saw(TestWorld.run("key ESC"), "[tela] Status do Personagem"));
    }

    @Test
    void raceRelicRebirthChangesRaceAndUsesUpRelic() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "GOBLIN");
        // The relic is used from the main hand, and clicking a race confirms at once with no extra
        // screen.
        List<String> out = TestWorld.run("give themod:race_rebirth", "use", "click Vampiro", "tick");
        assertTrue(saw(out, "[tela] Rebirth de Raça"), out.toString());
        assertEquals(PlayerRace.VAMPIRO, profile(player).race());
        assertEquals("Aragorn", profile(player).name());
        // An empty main hand shows that the single relic was consumed only after the change
        // succeeded.
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void classRelicRebirthToMageStoresSchoolsAndUsesUpRelic() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Choosing Mago opens a second screen for two schools before anything is saved.
        List<String> out = TestWorld.run("give themod:class_rebirth", "use", "click Mago",
                "click [ ] Sangue", "click [ ] Ender", "click Confirmar elementos", "tick");
        assertTrue(saw(out, "[tela] Elementos Principais do Mago"), out.toString());
        PlayerProfileData reborn = profile(player);
        assertEquals("Mago", reborn.characterClass());
        assertEquals("Sangue", reborn.mageSchoolOne());
        assertEquals("Ender", reborn.mageSchoolTwo());
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void pointsRelicRefundsSpentPoints() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Two clicks on the Força "+" spend two of the five points, so the refund below has
        // something to return.
        TestWorld.run("key H", "click 725 160", "click 725 160", "key ESC");
        assertEquals(2, profile(player).strengthBonus());
        // The refund returns every spent point to the free pool, restoring 5 and setting the spent
        // count to 0.
        TestWorld.run("give themod:points_rebirth", "use", "tick");
        assertEquals(5, profile(player).points());
        assertEquals(0, profile(player).spentAttributePoints());
        assertTrue(player.getMainHandItem().isEmpty());
    }

    @Test
    void allocationRejectsNoPointUnknownStatAndStatAtHundred() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "HUMANO");
        // Guerreiro strength 9 plus bonus 91 is 100; one free point left.
        Themod.PROFILE_SERVICE.save(player, new PlayerProfileData("Aragorn", PlayerRank.E, 30, PlayerGender.MALE, 0, 1, 91, 0, 0, 0, 0, 0, false));
        // Strength is already at 100, so this allocation is refused without touching the free
        // point.
        TestWorld.sendToServer(new AllocateProfileStatPacket("strength"));
        assertTrue(saw(TestWorld.run("tick"), "Esse atributo já está no máximo (100)."));
        TestWorld.sendToServer(new AllocateProfileStatPacket("luck"));
        // Neither refusal consumed the point or changed strength, which is checked next.
        assertTrue(saw(TestWorld.run("tick"), "Atributo inválido."));
        assertEquals(1, profile(player).points());
        assertEquals(91, profile(player).strengthBonus());
        // Both packets are handled in one tick: the first spends the last point on dexterity and
        // the second finds none left.
        TestWorld.sendToServer(new AllocateProfileStatPacket("dexterity"));
        TestWorld.sendToServer(new AllocateProfileStatPacket("dexterity"));
        assertTrue(saw(TestWorld.run("tick"), "Você não tem pontos livres para distribuir."));
        assertEquals(0, profile(player).points());
        assertEquals(1, profile(player).dexterityBonus());
    }

    @Test
    void rebirthRejectsUnknownActionsAndKeepsRelic() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.createCharacter("Guerreiro", "GOBLIN");
        TestWorld.run("give themod:class_rebirth");
        // Covers an unknown action prefix, two races refused by rebirth, and a class name that
        // does not exist. Each one must produce the same message.
        for (String action : new String[]{"reroll:ORC", "race:ANJO", "race:HIBRIDO", "class:Pirata"}) {
            TestWorld.sendToServer(new ProfileRebirthPacket(action));
            List<String> out = TestWorld.run("tick");
            assertTrue(saw(out, "Opção de rebirth inválida."), action + " -> " + out);
        }
        // "Fogo" and "fire" are refused as a pair, so schools must be two distinct valid names.
        TestWorld.sendToServer(new ProfileRebirthPacket("class:Mago|Fogo|fire"));
        assertTrue(saw(TestWorld.run("tick"), "Escolha dois elementos principais diferentes e válidos."));
        // A valid choice without its own relic in hand changes nothing either.
        TestWorld.sendToServer(new ProfileRebirthPacket("race:ORC"));
        assertTrue(saw(TestWorld.run("tick"), "Segure a relíquia de rebirth de raça"));
        assertEquals(PlayerRace.GOBLIN, profile(player).race());
        assertEquals("Guerreiro", profile(player).characterClass());
        // The class relic held in hand is still there with its count of 1, since none of the
        // refused actions consumed it.
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void saveRejectsEqualHybridLineagesAndEqualMageSchools() {
        TestWorld.resetPlayer();
        ServerPlayer player = TestWorld.host().player();
        // A Híbrido needs two different lineages, so ELFOS twice is refused.
        TestWorld.sendToServer(new SavePlayerProfilePacket("Aragorn", "E", 30, "MALE", "Guerreiro", "", "", "HIBRIDO", "ELFOS", "ELFOS"));
        assertTrue(saw(TestWorld.run("tick"), "Escolha duas linhagens híbridas diferentes e válidas."));
        TestWorld.sendToServer(new SavePlayerProfilePacket("Aragorn", "E", 30, "MALE", "Mago", "Fogo", "fire", "HUMANO", "HUMANO", "HUMANO"));
        assertTrue(saw(TestWorld.run("tick"), "Escolha dois elementos principais diferentes e válidos."));
        // After both refusals the profile still needs setup, so nothing from either packet was
        // stored.
        assertTrue(profile(player).needsSetup());
    }
}
