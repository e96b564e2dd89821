package com.TalteVio.themod.Gate;

import net.minecraft.server.MinecraftServer;

/**
 * Gate alerts hook into the server tick here, ahead of GateEvents' per-player pass. No alert is
 * defined anywhere yet (nothing else names one, and the hunt sounds in ModSounds have no caller
 * that says when they play), so each tick does nothing.
 */
public final class GateAlertManager {
    private GateAlertManager() {
    }

    public static void tick(MinecraftServer server) {
    }
}
