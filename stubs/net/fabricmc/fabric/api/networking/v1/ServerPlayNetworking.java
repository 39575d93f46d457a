// Stand-in for Fabric API's ServerPlayNetworking: payloads to a player's client, and the receivers
// of the payloads that clients send.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {

    private static final Map<String, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(type.id().toString(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        PayloadTypeRegistry.Impl.S2C.send(payload, player.connection);
    }

    /** Hands a payload from a player's client to its receiver, on the thread it came in on. */
    @SuppressWarnings("unchecked")
    public static void receive(MinecraftServer server, class_3222 player, String channel, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.Impl.C2S.decode(channel, bytes);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) receivers.get(channel);
        // Runs on the caller's thread; Fabric API runs play payload handlers on the server thread.
        if (handler != null) handler.receive(payload, new PlayContext(server, player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {

        void receive(T payload, Context context);
    }

    public interface Context {

        MinecraftServer server();

        class_3222 player();
    }

    private record PlayContext(MinecraftServer server, class_3222 player) implements Context {
    }
}
