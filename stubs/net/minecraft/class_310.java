// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): the client's state, its task queue,
// its tick and a frame that it renders as one line of text. The start drives it through join,
// leave, tick and render.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 {

    private static class_310 instance;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Fixed scaled size; the game derives it from the framebuffer and GUI scale.
     */
    private final class_1041 window = new class_1041(480, 270);
    private final class_1060 textureManager = new class_1060();

    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public class_437 field_1755;
    public class_638 field_1687;
    public final class_309 field_1774 = new class_309(this);
    public final class_329 field_1705 = new class_329();

    /** Carries the client's packets to the server, as channel and bytes; null while not connected. */
    public BiConsumer<String, byte[]> connection;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    /**
     * Always queues; the game's execute runs the task at once when already on the client thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public BiConsumer<String, byte[]> join(BiConsumer<String, byte[]> toServer) {
        connection = toServer;
        field_1724 = new class_746();
        field_1687 = new class_638();
        // Packets are handled on the client thread, as in the game; those of a connection that was
        // left are dropped.
        return (channel, bytes) -> execute(() -> {
            if (connection == toServer) ClientPlayNetworking.receive(this, channel, bytes);
        });
    }

    public void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), this);
        connection = null;
        field_1724 = null;
        field_1687 = null;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Renders a frame as the game orders it: world (START), post effect, then HUD and debug HUD unless F1 hid them. */
    public String render() {
        WorldRenderEvents.START.invoker().onStart(new WorldRenderContext() {});
        class_279 post = field_1773.method_3183();
        class_332 context = new class_332();
        boolean debugScreen = false;
        if (!field_1690.field_1842) {
            field_1705.method_1753(context, new class_9779() {});
            debugScreen = field_1705.getDebugHud().method_53536();
        }
        return "frame: post " + (post == null ? "none" : post)
                + "; drawn " + (context.drawn.isEmpty() ? "nothing" : String.join(", ", context.drawn))
                + "; debug screen " + (debugScreen ? "shown" : "hidden")
                + "; hud " + (field_1690.field_1842 ? "hidden" : "shown")
                + "; " + (field_1690.method_31044().method_31034() ? "first" : "third") + " person";
    }
}
