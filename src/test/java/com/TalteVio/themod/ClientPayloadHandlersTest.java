/*
 * Tests send server-to-client payloads to the host player through PacketDistributor, tick the
 * client once so the handler's work runs, and then check the open screen, ProfileClientState, or
 * the lines the "screen" command prints. Both tests start with TestWorld.resetPlayer so that
 * screens and profile state from earlier tests do not carry over. ProfileClientState is read
 * through static calls, so its setup-screen request outlives a test unless it is cleared.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Abilitys.Entity.MobEntityEditorScreen;
import com.TalteVio.themod.Abilitys.Entity.MobManagerOpenPacket;
import com.TalteVio.themod.Abilitys.Entity.MobManagerScreen;
import com.TalteVio.themod.Abilitys.Race.PlayerRace;
import com.TalteVio.themod.Npc.NpcDialogueScreen;
import com.TalteVio.themod.Npc.OpenNpcDialogPacket;
import com.TalteVio.themod.Profile.OpenProfileEditScreenPacket;
import com.TalteVio.themod.Profile.PlayerProfileScreen;
import com.TalteVio.themod.Profile.PlayerProfileSyncPacket;
import com.TalteVio.themod.Profile.ProfileClientState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * Server-to-client packets sent through the loopback to the host player, and what the client
 * then shows: a screen, the profile copy, the HUD line of an NPC dialogue.
 */
class ClientPayloadHandlersTest {
    /**
     * Sends the payload and then runs exactly one client tick. Every assertion made right after
     * send depends on the handler finishing within that single tick.
     */
    private static void send(CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(TestWorld.host().player(), payload);
        // The handler's work runs on the client's next tick.
        TestWorld.host().client().tick();
    }

    private static List<String> hud() {
        // The screen is closed first, so the dump from "screen" can only hold HUD lines. For the
        // NPC dialogue, this shows that the speaker's line stays on the HUD after its screen is
        // gone.
        TestWorld.host().client().setScreen(null);
        return TestWorld.run("screen");
    }

    @Test
    void serverPacketsOpenTheirScreensAndUpdateClientState() {
        TestWorld.resetPlayer();
        // An empty option list is enough to open the dialogue screen. The speaker and the text
        // come back joined as "Bob: ..." on the HUD.
        send(new OpenNpcDialogPacket(1, 1, "Bob", "Olá, viajante!", false, List.of()));
        assertInstanceOf(NpcDialogueScreen.class, Minecraft.getInstance().screen);
        assertTrue(hud().contains("  hud: Bob: Olá, viajante!"));

        // Three race strings are sent, and race() must come out as ELFOS, the first of them, not
        // one of the later HUMANO values. With the final argument true, the client records a
        // pending setup screen.
        send(new PlayerProfileSyncPacket("Éowyn", "C", 24, "FEMALE", "Arqueiro", "", "", "ELFOS", "HUMANO", "HUMANO",
                150, 3, 1, 0, 0, 0, 0, 0, true));
        assertEquals("Éowyn", ProfileClientState.getCurrentProfile().name());
        assertEquals(PlayerRace.ELFOS, ProfileClientState.getCurrentProfile().race());
        assertTrue(ProfileClientState.isSetupScreenPending());
        // The profile screen is only checked after 25 ticks, which leaves room for a delayed open
        // of the pending setup screen.
        TestWorld.run("tick 25");
        assertInstanceOf(PlayerProfileScreen.class, Minecraft.getInstance().screen);
        // Clears the pending request so that no later test sees a setup screen it did not ask for.
        ProfileClientState.clearSetupScreenRequest();
    }

    /**
     * EDIT must reach the editor with every field (through the list screen only the id would
     * survive); other modes show the list. open=false closes the profile screen and nothing else.
     */
    @Test
    void mobManagerModesAndProfileScreenClosing() {
        TestWorld.resetPlayer();
        // An EDIT payload is one tab-separated line: the id, then 14 and six 10s, then six empty
        // fields, GLOBAL and a display name, 16 fields in all. The editor must show 14 in a field,
        // which proves the values reached it.
        send(new MobManagerOpenPacket("EDIT", "minecraft:zombie\t14\t10\t10\t10\t10\t10\t10\t\t\t\t\t\t\tGLOBAL\tZumbi"));
        assertInstanceOf(MobEntityEditorScreen.class, Minecraft.getInstance().screen);
        assertTrue(TestWorld.run("screen").contains("  campo: [14]"));

        // A LIST payload is newline-separated ids, and each id shows as its own text line.
        send(new MobManagerOpenPacket("LIST", "minecraft:zombie\nminecraft:cow"));
        assertInstanceOf(MobManagerScreen.class, Minecraft.getInstance().screen);
        assertTrue(TestWorld.run("screen").contains("  texto: minecraft:cow"));

        // With the mob list open, a close request for the profile screen must leave that list in
        // place.
        send(new OpenProfileEditScreenPacket(false));
        assertInstanceOf(MobManagerScreen.class, Minecraft.getInstance().screen);
        // With the second argument false, the profile editor opens titled "Editar Personagem" over
        // the list.
        send(new OpenProfileEditScreenPacket(true, false));
        assertEquals("Editar Personagem", Minecraft.getInstance().screen.getTitle().getString());
        // Now the profile editor is the open screen, so the same close payload leaves no screen at
        // all.
        send(new OpenProfileEditScreenPacket(false));
        assertNull(Minecraft.getInstance().screen);
    }
}
