package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Profile.PlayerProfileScreen;
import com.TalteVio.themod.Profile.ProfileClientState;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * The operator commands /fakename and /profile as typed in chat, and the names the server and
 * the host's client then show.
 */
class FakeNameTest {
    /** The tab-list name, the server's name tag and the client's name tag of the host player. */
    private static List<String> names() {
        ServerPlayer player = TestWorld.host().player();
        Component tab = player.getTabListDisplayName();
        return List.of(tab == null ? "" : tab.getString(), player.getDisplayName().getString(),
                Minecraft.getInstance().player.getDisplayName().getString());
    }

    @Test
    void fakeNameShowsSurvivesRelogAndDeathAndClears() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertEquals(List.of("Aragorn", "Aragorn", "Aragorn"), names());

        assertEquals(List.of("Nome de Dev definido como Legolas."), TestWorld.run("/fakename set Dev Legolas"));
        assertEquals(List.of("Legolas", "Legolas", "Legolas"), names());
        assertEquals("Legolas", ProfileClientState.getCurrentProfile().name());
        TestWorld.run("relog");
        assertEquals(List.of("Legolas", "Legolas", "Legolas"), names());
        TestWorld.run("/kill", "tick 2");
        assertEquals(List.of("Legolas", "Legolas", "Legolas"), names());

        assertEquals(List.of("Nome de Dev removido."), TestWorld.run("/fakename clear Dev"));
        assertNull(TestWorld.host().player().getTabListDisplayName());
        assertEquals(List.of("", "Dev", "Dev"), names());
        assertTrue(ProfileClientState.getCurrentProfile().needsSetup());
        ProfileClientState.clearSetupScreenRequest();
    }

    /**
     * Bad input changes nothing: an unknown player or subcommand is refused by the parser, an
     * invalid name by the command, and a player who is not an operator has no such command.
     */
    @Test
    void wrongArgumentsAndNonOperatorsAreRefused() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertEquals(1, TestWorld.run("/fakename set Nobody X").size());
        assertEquals(1, TestWorld.run("/fakename bogus").size());
        assertEquals(List.of("Nome inválido."), TestWorld.run("/fakename set Dev A&B"));
        assertEquals(List.of("Nome inválido."), TestWorld.run("/fakename set Dev " + "x".repeat(33)));

        ServerPlayer visitor = TestWorld.host().server().getPlayerList().login("Visitante", UUID.nameUUIDFromBytes("fakename-visitor".getBytes()));
        try {
            TestWorld.host().server().getCommands().performPrefixedCommand(visitor.createCommandSourceStack(), "/fakename set Dev Gimli");
            assertFalse(visitor.receivedMessages().isEmpty());
        } finally {
            TestWorld.host().server().getPlayerList().remove(visitor);
        }
        assertEquals(List.of("Aragorn", "Aragorn", "Aragorn"), names());
    }

    /** An unlock makes the next editor, and only that one, open in setup mode. */
    @Test
    void profileEditOpensTheEditorInSetupModeOnceAfterAnUnlock() {
        TestWorld.resetPlayer();
        TestWorld.createCharacter("Guerreiro", "HUMANO");
        assertTrue(TestWorld.run("/profile edit Dev").contains("[tela] Editar Personagem"));
        TestWorld.run("/profile unlock Dev");
        assertTrue(TestWorld.run("/profile edit Dev").contains("[tela] Criar Personagem"));
        assertTrue(Minecraft.getInstance().screen instanceof PlayerProfileScreen);
        TestWorld.host().client().setScreen(null);
        assertTrue(TestWorld.run("/profile edit Dev").contains("[tela] Editar Personagem"));
    }
}
