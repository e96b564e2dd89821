// Stand-in for Minecraft 1.21.1's DefaultVertexFormat (com.mojang.blaze3d).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
