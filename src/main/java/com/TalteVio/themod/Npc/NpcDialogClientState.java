package com.TalteVio.themod.Npc;

import com.TalteVio.themod.Profile.RpgGuiTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Client-only HUD line for the last NPC dialogue the server opened. It is fed only by the dialogue
 * handler and shows that NPC's name and text at the bottom of the screen while no screen is open.
 */
public final class NpcDialogClientState {
    /**
     * Counted in rendered frames, since ProfileClientHooks ticks this from the render event.
     */
    private static final int SHOW_FRAMES = 200;
    private static String npcName = "";
    private static String text = "";
    private static int remainingFrames;

    private NpcDialogClientState() {
    }

    public static void show(String name, String dialogueText) {
        npcName = name == null ? "" : name;
        text = dialogueText == null ? "" : dialogueText;
        remainingFrames = SHOW_FRAMES;
    }

    public static void tick() {
        if (remainingFrames > 0) {
            remainingFrames--;
        }
    }

    /**
     * Drawn only while the line is fresh and no screen is open, since an open dialogue screen
     * already shows the same text.
     */
    public static void render(GuiGraphics graphics, Font font) {
        Minecraft minecraft = Minecraft.getInstance();
        if (remainingFrames <= 0 || text.isBlank() || minecraft.screen != null) {
            return;
        }
        int y = minecraft.getWindow().getGuiScaledHeight() - 48;
        graphics.drawString(font, npcName + ": " + text, 14, y, RpgGuiTheme.TEXT);
    }
}
