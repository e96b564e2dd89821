/*
 * Holds the last scan result on the client and lets it expire: each sync packet with a target
 * keeps it visible for 10 ticks, and tick() counts down and then clears it.
 */
package com.TalteVio.themod.Scanner;

public final class ScannerClientState {
    private static ScannerTargetData currentTarget = ScannerTargetData.EMPTY;
    private static int visibleTicks;

    private ScannerClientState() {
    }

    public static void update(ScannerTargetSyncPacket packet) {
        currentTarget = packet.toData();
        visibleTicks = packet.hasTarget() ? 10 : 0;
    }

    public static void tick() {
        if (visibleTicks > 0) {
            visibleTicks--;
        } else {
            currentTarget = ScannerTargetData.EMPTY;
        }
    }

    public static boolean hasTarget() {
        // Both checks are needed because, once the counter reaches zero, the stored target stays
        // until the next tick() replaces it with EMPTY.
        return currentTarget.hasTarget() && visibleTicks > 0;
    }

    public static ScannerTargetData currentTarget() {
        return currentTarget;
    }
}
