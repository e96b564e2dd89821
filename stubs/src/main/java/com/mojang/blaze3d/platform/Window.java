// Stand-in for Minecraft 1.21.1's Window (com.mojang.blaze3d): a fixed 480x270 GUI-scaled window.
package com.mojang.blaze3d.platform;

public class Window {
    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }
}
