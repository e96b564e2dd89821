// Stand-in for Minecraft 1.21.1's Packet: something a connection sends.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
