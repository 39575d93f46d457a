// Stand-in for Fabric API's ClientPlayNetworking: payloads to the server, and the receivers of the
// payloads that the server sends.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {

    private static final Map<String, PlayPayloadHandler<?>> receivers = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(type.id().toString(), handler) == null;
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client.connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        PayloadTypeRegistry.Impl.C2S.send(payload, client.connection);
    }

    /** Hands a payload from the server to its receiver; the client calls it on its own thread, for its current connection alone. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, String channel, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.Impl.S2C.decode(channel, bytes);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) receivers.get(channel);
        if (handler != null) handler.receive(payload, () -> client);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {

        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {

        class_310 client();
    }
}
