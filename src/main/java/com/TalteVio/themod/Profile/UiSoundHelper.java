/*
 * Plays short client-side interface sounds through Minecraft's sound manager, each action with its
 * own fixed volume and pitch. Hover sounds are throttled by a shared timestamp so sweeping the
 * cursor across buttons does not stack clicks.
 */
package com.TalteVio.themod.Profile;

import com.TalteVio.themod.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class UiSoundHelper {
    /**
     * 140,000,000 ns is 140 ms between hover sounds.
     */
    private static final long HOVER_COOLDOWN_NANOS = 140_000_000L;
    private static long lastHoverSoundNanos;

    private UiSoundHelper() {
    }

    public static void playOpen() {
        play(ModSounds.OPEN_PANEL.get(), 0.34F, 1.0F);
    }

    public static void playClose() {
        play(ModSounds.CLOSE_PANEL.get(), 0.28F, 1.0F);
    }

    public static void playClick() {
        play(SoundEvents.UI_BUTTON_CLICK.value(), 0.28F, 1.0F);
    }

    public static void playHover() {
        long now = System.nanoTime();
        // A hover less than 140 ms after the last played hover is skipped, and the timestamp is
        // not moved, so the next hover is measured from the last sound that actually played.
        if (now - lastHoverSoundNanos < HOVER_COOLDOWN_NANOS) return;
        lastHoverSoundNanos = now;
        play(SoundEvents.UI_BUTTON_CLICK.value(), 0.07F, 1.35F);
    }

    public static void playConfirm() {
        play(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.38F, 1.15F);
    }

    public static void playBack() {
        play(ModSounds.CLOSE_PANEL.get(), 0.24F, 1.0F);
    }

    public static void playError() {
        play(SoundEvents.NOTE_BLOCK_BASS.value(), 0.32F, 0.65F);
    }

    private static void play(SoundEvent sound, float volume, float pitch) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing plays if there is no sound manager yet or the volume is zero or negative.
        if (minecraft.getSoundManager() == null || volume <= 0.0F) return;
        // forUI takes pitch before volume, the reverse of this helper's parameter order.
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }
}
