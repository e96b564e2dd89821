// Stand-in for NeoForge 21.1's NetworkRegistry: the payload handlers per direction, and the one-process loopback that encodes, decodes and dispatches each payload.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    private NetworkRegistry() {
    }

    static void register(boolean toClient, ResourceLocation id, Registration<?> registration) {
        Map<ResourceLocation, Registration<?>> target = toClient ? TO_CLIENT : TO_SERVER;
        if (target.putIfAbsent(id, registration) != null) {
            throw new IllegalStateException("Payload " + id + " registered twice");
        }
    }

    public static boolean hasHandler(boolean toClient, ResourceLocation id) {
        return (toClient ? TO_CLIENT : TO_SERVER).containsKey(id);
    }

    /** Forgets every handler, so a new start can register them again. */
    public static void reset() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }

    /**
     * Sends to the client playing as this player. Only the host's own player has a client in
     * this process; a payload for anyone else is still encoded, then dropped.
     */
    public static void deliverToClient(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        boolean local = client.player != null && client.player.getUUID().equals(player.getUUID());
        CustomPacketPayload decoded = roundTrip(TO_CLIENT, payload);
        if (local) {
            // Work a client handler enqueues runs on the client thread at its next tick, as in the
            // real client, not in the middle of whatever the server is doing.
            IPayloadContext context = new IPayloadContext() {
                @Override
                public Player player() {
                    return client.player;
                }

                @Override
                public java.util.concurrent.CompletableFuture<Void> enqueueWork(Runnable task) {
                    client.execute(task);
                    return java.util.concurrent.CompletableFuture.completedFuture(null);
                }
            };
            dispatch(TO_CLIENT, decoded, context);
        }
    }

    public static void deliverToServer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = roundTrip(TO_SERVER, payload);
        dispatchAs(TO_SERVER, decoded, () -> player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(Map<ResourceLocation, Registration<?>> side, T payload) {
        Registration<T> registration = (Registration<T>) side.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id()
                    + (side == TO_CLIENT ? " on the client" : " on the server"));
        }
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, payload);
            T decoded = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buffer.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void dispatch(Map<ResourceLocation, Registration<?>> side, T payload, IPayloadContext context) {
        Registration<T> registration = (Registration<T>) side.get(payload.type().id());
        registration.handler().handle(payload, context);
    }

    /** The context's player is looked up when the handler asks for it. */
    private static <T extends CustomPacketPayload> void dispatchAs(Map<ResourceLocation, Registration<?>> side, T payload, java.util.function.Supplier<Player> player) {
        IPayloadContext context = player::get;
        dispatch(side, payload, context);
    }
}
