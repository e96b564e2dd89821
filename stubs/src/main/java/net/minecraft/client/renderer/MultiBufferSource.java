// Stand-in for Minecraft 1.21.1's MultiBufferSource.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
