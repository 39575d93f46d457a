// Stand-in for Minecraft 1.21.1's ServerCommandSource (class_2168): who runs a command, with which
// permission level, and where its feedback goes.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {

    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, class_3222 player, int level, Consumer<String> output) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.output = output;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /**
     * broadcastToOps is ignored here, while the game also relays the feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get().getString());
    }

    public class_3222 method_44023() {
        return player;
    }
}
