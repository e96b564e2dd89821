// Stand-in for Minecraft 1.21.1's VertexFormat (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS, TRIANGLES, LINES }
}
