// Stand-in for Minecraft 1.21.1's BufferUploader (com.mojang.blaze3d): drawing does nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
    }
}
