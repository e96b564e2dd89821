/*
 * Checks what starting the mod through Host.get() leaves behind: a registered sound, handlers for
 * two payloads the manager screens send, and a host that answers its first command. It then runs
 * three payload records through their stream codecs on a Netty buffer. Each decoded record must
 * equal the original and leave no unread bytes.
 */
package com.TalteVio.themod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.TalteVio.themod.Abilitys.Entity.MobManagerOpenPacket;
import com.TalteVio.themod.Profile.PlayerProfileSyncPacket;
import com.TalteVio.themod.Profile.PlayerStaminaSyncPacket;

import host.Host;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/**
 * The mod started as the start starts it: constructed on the mod bus with its registration
 * events fired, and the payload codecs round-tripping through the loopback's byte buffers.
 */
class HostStartTest {
    @Test
    void startingTheModRegistersItsContentAndAnswersTheFirstLine() {
        Host host = Host.get();
        assertNotNull(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("themod", "gate_transport")));
        for (String payload : new String[]{"mob_manager_action", "dimension_manager_action"}) {
            // Both payloads carry manager actions from the client, so each must have a handler
            // registered under the themod namespace.
            assertTrue(NetworkRegistry.hasHandler(false, ResourceLocation.fromNamespaceAndPath("themod", payload)), payload);
        }
        // The first line of a screen dump is the bracketed screen header, as in "[tela] ..."
        // elsewhere.
        assertTrue(host.run("screen").get(0).startsWith("["));
    }

    @Test
    void payloadCodecsReadBackWhatTheyWrite() {
        // Accented strings and a long run of numbers check that text encodes intact and that every
        // field keeps its place.
        PlayerProfileSyncPacket profile = new PlayerProfileSyncPacket("Ana Lúcia", "B", 27, "FEMALE", "Clérigo", "", "", "HIBRIDO",
                "ELFOS", "ANAO", 1234, 5, 1, 2, 3, 4, 5, 6, true);
        assertEquals(profile, roundTrip(PlayerProfileSyncPacket.STREAM_CODEC, profile));
        PlayerStaminaSyncPacket stamina = new PlayerStaminaSyncPacket(300, 107, 0, 100, 20);
        assertEquals(stamina, roundTrip(PlayerStaminaSyncPacket.STREAM_CODEC, stamina));
        // The trailing empty tab fields must survive, so the decoded string still ends in two
        // tabs.
        MobManagerOpenPacket mob = new MobManagerOpenPacket("EDIT", "minecraft:zombie\t20\t\t");
        assertEquals(mob, roundTrip(MobManagerOpenPacket.STREAM_CODEC, mob));
    }

    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, value);
        T decoded = codec.decode(buffer);
        // No readable bytes may be left, so decode must consume exactly what encode wrote. A codec
        // that skipped a field would fail here even if the records compared equal.
        assertEquals(0, buffer.readableBytes());
        return decoded;
    }
}
