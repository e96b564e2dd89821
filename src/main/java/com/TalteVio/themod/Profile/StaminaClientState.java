/*
 * Keeps the client's copy of stamina, mana and cooldown as last sent by the server, plus a local
 * tick counter. updateFromServer overwrites the values on each sync, and tick advances the counter
 * and counts the cooldown down between syncs. Both record the tick at which a bar became full, and
 * shouldRenderStamina or shouldRenderMana keep a full bar visible for 60 more ticks before hiding
 * it.
 */
package com.TalteVio.themod.Profile;

public final class StaminaClientState {
    private static long clientTick;
    private static int currentStamina;
    private static int maxStamina;
    private static int currentMana;
    private static int maxMana;
    private static int cooldownTicks;
    /**
     * -1 means the bar is not currently full, so no hide timer is running.
     */
    private static long fullSinceTick = -1L;
    private static long manaFullSinceTick = -1L;

    private StaminaClientState() {
    }

    public static void updateFromServer(PlayerStaminaSyncPacket packet) {
        // Fullness is sampled before the fields are overwritten, so a sync that keeps the bar full
        // does not restart its hide timer.
        boolean wasFull = maxStamina > 0 && currentStamina >= maxStamina;
        boolean manaWasFull = maxMana > 0 && currentMana >= maxMana;
        // Negative values from the packet are clamped to zero.
        currentStamina = Math.max(0, packet.currentStamina());
        maxStamina = Math.max(0, packet.maxStamina());
        currentMana = Math.max(0, packet.currentMana());
        maxMana = Math.max(0, packet.maxMana());
        cooldownTicks = Math.max(0, packet.cooldownTicks());
        boolean isFull = maxStamina > 0 && currentStamina >= maxStamina;
        if (!isFull) fullSinceTick = -1L;
        else if (!wasFull || fullSinceTick < 0L) fullSinceTick = clientTick;
        boolean manaIsFull = maxMana > 0 && currentMana >= maxMana;
        if (!manaIsFull) manaFullSinceTick = -1L;
        else if (!manaWasFull || manaFullSinceTick < 0L) manaFullSinceTick = clientTick;
    }

    public static void tick() {
        clientTick++;
        // The cooldown counts down locally each tick until the next sync replaces it.
        if (cooldownTicks > 0) cooldownTicks--;
        if (maxStamina <= 0) {
            fullSinceTick = -1L;
        } else if (currentStamina < maxStamina) {
            fullSinceTick = -1L;
        } else if (fullSinceTick < 0L) {
            fullSinceTick = clientTick;
        }
        if (maxMana <= 0) {
            manaFullSinceTick = -1L;
        } else if (currentMana < maxMana) {
            manaFullSinceTick = -1L;
        } else if (manaFullSinceTick < 0L) {
            manaFullSinceTick = clientTick;
        }
    }

    public static boolean shouldRenderStamina() { return shouldRenderBar(currentStamina, maxStamina, fullSinceTick); }
    public static boolean shouldRenderMana() { return shouldRenderBar(currentMana, maxMana, manaFullSinceTick); }

    private static boolean shouldRenderBar(int current, int max, long sinceTick) {
        if (max <= 0) return false;
        if (current < max) return true;
        // If a bar filled at tick 100, it still renders at tick 159 (59 < 60) and hides at tick
        // 160.
        return sinceTick < 0L || clientTick - sinceTick < 60L;
    }

    public static int currentStamina() { return currentStamina; }
    public static int maxStamina() { return maxStamina; }
    public static int currentMana() { return currentMana; }
    public static int maxMana() { return maxMana; }
    public static int cooldownTicks() { return cooldownTicks; }
}
