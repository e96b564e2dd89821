// Stand-in for Minecraft 1.21.1's Tesselator (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    /**
     * Mode and format are ignored, unlike Minecraft.
     */
    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder();
    }
}
