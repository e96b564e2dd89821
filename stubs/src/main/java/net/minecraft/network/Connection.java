// Stand-in for Minecraft 1.21.1's Connection: the client's loopback link to the integrated server's player.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Connection {
    private final ServerPlayer serverPlayer;

    public Connection(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Only custom payloads cross this link; each is encoded, decoded and handed to its server handler. */
    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundCustomPayloadPacket custom) {
            NetworkRegistry.deliverToServer(serverPlayer, custom.payload());
        } else {
            throw new IllegalArgumentException("Unsupported packet " + packet);
        }
    }
}
