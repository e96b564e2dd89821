// Stand-in for Minecraft 1.21.1's BufferBuilder (com.mojang.blaze3d): vertices are accepted and dropped.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder {
    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        return this;
    }

    public BufferBuilder setColor(int argb) {
        return this;
    }

    public MeshData buildOrThrow() {
        return new MeshData();
    }
}
