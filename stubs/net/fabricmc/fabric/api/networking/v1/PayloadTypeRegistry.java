// Stand-in for Fabric API's PayloadTypeRegistry: each direction keeps its payload types' codecs, and
// encodes and decodes payloads through them.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B> {

    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    static PayloadTypeRegistry<class_9129> playS2C() {
        return Impl.S2C;
    }

    static PayloadTypeRegistry<class_9129> playC2S() {
        return Impl.C2S;
    }

    final class Impl implements PayloadTypeRegistry<class_9129> {

        public static final Impl S2C = new Impl();
        public static final Impl C2S = new Impl();

        private final Map<String, class_9139<class_9129, class_8710>> codecs = new ConcurrentHashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends class_8710> class_8710.class_9155<? super class_9129, T> register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
            // A second registration of the same id silently replaces the codec here; Fabric API
            // throws instead.
            codecs.put(id.id().toString(), (class_9139<class_9129, class_8710>) codec);
            return new class_8710.class_9155<>(id, codec);
        }

        /** A type that is not registered cannot be sent. */
        public void send(class_8710 payload, BiConsumer<String, byte[]> connection) {
            String channel = payload.method_56479().id().toString();
            class_9139<class_9129, class_8710> codec = codecs.get(channel);
            if (codec == null) throw new IllegalArgumentException("Payload type " + channel + " is not registered");
            class_9129 buf = new class_9129(new byte[0]);
            codec.encode(buf, payload);
            connection.accept(channel, buf.toByteArray());
        }

        public class_8710 decode(String channel, byte[] bytes) {
            class_9139<class_9129, class_8710> codec = codecs.get(channel);
            if (codec == null) throw new IllegalArgumentException("Received unknown payload type " + channel);
            return codec.decode(new class_9129(bytes));
        }
    }
}
