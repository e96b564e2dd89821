package com.TalteVio.themod.Gate;

import com.TalteVio.themod.ModSounds;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/**
 * Gate alerts hook into the server tick here, ahead of GateEvents' per-player pass. A named gate
 * that becomes active (created active or set active) is announced once to every player with the
 * hunt start sound; once it closes (set inactive, removed or gone from its level) it is announced
 * again with the hunt complete sound.
 */
public final class GateAlertManager {
    /** The open gates already announced, in the order they opened. */
    private static final Set<GateEntity> ANNOUNCED = new LinkedHashSet<>();
    /** A new server (another world) starts with nothing announced. */
    private static MinecraftServer trackedServer;

    private GateAlertManager() {
    }

    public static void tick(MinecraftServer server) {
        if (server != trackedServer) {
            ANNOUNCED.clear();
            trackedServer = server;
        }
        Set<GateEntity> open = new LinkedHashSet<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof GateEntity gate && gate.isAlive() && gate.isActive() && !gate.getNameId().isBlank()) {
                    open.add(gate);
                }
            }
        }

        for (Iterator<GateEntity> iterator = ANNOUNCED.iterator(); iterator.hasNext(); ) {
            GateEntity gate = iterator.next();
            if (!open.contains(gate)) {
                iterator.remove();
                alert(server, gate, "fechou", ModSounds.HUNT_COMPLETE.get());
            }
        }
        for (GateEntity gate : open) {
            if (ANNOUNCED.add(gate)) {
                alert(server, gate, "abriu", ModSounds.HUNT_START.get());
            }
        }
    }

    /**
     * Example: Alerta: Portão Azul "a" abriu em minecraft:overworld (0, 64, 0). The variant's name
     * keeps its colour, as on the gate's name tag.
     */
    private static void alert(MinecraftServer server, GateEntity gate, String change, SoundEvent sound) {
        BlockPos pos = gate.blockPosition();
        Component message = Component.literal("Alerta: ")
                .append(gate.getVariant().displayName().copy().withStyle(gate.getVariant().nameColor()))
                .append(" \"" + gate.getNameId() + "\" " + change + " em " + gate.level().dimension().location()
                        + " (" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ").");
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
            player.playNotifySound(sound, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }
}
