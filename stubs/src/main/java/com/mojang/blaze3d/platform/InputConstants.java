// Stand-in for Minecraft 1.21.1's InputConstants (com.mojang.blaze3d): the kinds of key a mapping can use.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
