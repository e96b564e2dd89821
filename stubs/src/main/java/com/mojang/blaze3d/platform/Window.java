// Stand-in for Minecraft 1.21.1's Window (com.mojang.blaze3d): a fixed 960x540 GUI-scaled window (a 1920x1080 screen at GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 960;
    }

    public int getGuiScaledHeight() {
        return 540;
    }
}
