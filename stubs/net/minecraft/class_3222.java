// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222): a name and the connection that
// carries the server's packets to that player's client, as channel and bytes.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_3222 {

    private final String name;
    public final BiConsumer<String, byte[]> connection;

    public class_3222(String name, BiConsumer<String, byte[]> connection) {
        this.name = name;
        this.connection = connection;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
