// Stand-in for Minecraft 1.21.1's MeshData (com.mojang.blaze3d): built vertices waiting to be drawn.
package com.mojang.blaze3d.vertex;

public class MeshData {
}
