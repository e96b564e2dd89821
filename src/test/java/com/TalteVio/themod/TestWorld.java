package com.TalteVio.themod;

import com.TalteVio.themod.Profile.ProfileClientState;
import com.TalteVio.themod.Profile.SavePlayerProfilePacket;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * The host the start runs, shared by every test in the run (the mod is constructed once, as the
 * loader does), and a reset that gives each test the operator player in a clean state.
 */
final class TestWorld {
    private TestWorld() {
    }

    static Host host() {
        return Host.get();
    }

    /**
     * Closes any screen, removes every entity but players, and puts the player back at the
     * overworld spawn with empty persistent data, inventory and effects.
     */
    static ServerPlayer resetPlayer() {
        Host host = host();
        for (String key : List.of("W", "A", "S", "D", "CTRL", "R", "H")) {
            host.run("release " + key);
        }
        host.client().setScreen(null);
        for (ServerLevel level : host.server().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!(entity instanceof Player)) {
                    entity.discard();
                }
            }
        }
        ServerPlayer player = host.player();
        CompoundTag data = player.getPersistentData();
        for (String key : new ArrayList<>(data.getAllKeys())) {
            data.remove(key);
        }
        player.getInventory().clearContent();
        player.getActiveEffectsMap().clear();
        player.setGameMode(GameType.SURVIVAL);
        player.teleportTo(host.server().getLevel(Level.OVERWORLD), 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        player.setHealth(player.getMaxHealth());
        host.tick(1);
        ProfileClientState.clearSetupScreenRequest();
        host.client().setScreen(null);
        host.newOutput();
        return host.player();
    }

    /** Sends a payload as the client does, through its connection to the integrated server. */
    static void sendToServer(CustomPacketPayload payload) {
        host().client().getConnection().getConnection().send(new ServerboundCustomPayloadPacket(payload));
    }

    /** Fills and saves the setup form for a plain character of the given class and race. */
    static ServerPlayer createCharacter(String characterClass, String race) {
        sendToServer(new SavePlayerProfilePacket("Aragorn", "E", 30, "MALE", characterClass, "", "", race, "HUMANO", "HUMANO"));
        host().tick(1);
        return host().player();
    }

    /** Runs input lines as the start does and returns everything the player saw. */
    static List<String> run(String... lines) {
        List<String> output = new ArrayList<>();
        for (String line : lines) {
            output.addAll(host().run(line));
        }
        return output;
    }
}
