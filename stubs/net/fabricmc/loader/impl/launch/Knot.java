// Stand-in for Fabric Loader's launcher (Knot) and the game's own start. One JVM holds a dedicated
// server and a client, each in its own class loader and game folder (<run>/server, <run>/client),
// as two machines would; only JDK types pass between them. Both run the main entrypoints that
// fabric.mod.json names, the client then its client ones, under Mixin with the listed configs. The
// client joins the server as an operator, and a console on standard input drives both (README).
package net.fabricmc.loader.impl.launch;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BiConsumer;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot {

    private static final String PLAYER = "Player";
    private static final Map<String, Integer> KEYS = Map.of("F1", GLFW.GLFW_KEY_F1, "F3", GLFW.GLFW_KEY_F3, "F4", GLFW.GLFW_KEY_F4, "F5", GLFW.GLFW_KEY_F5);

    private static Object server;
    private static Object client;
    private static boolean connected;

    public static void main(String[] args) throws Exception {
        Path run = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        JsonObject mod;
        try (Reader in = new InputStreamReader(Knot.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = new Gson().fromJson(in, JsonObject.class);
        }
        List<String> main = strings(mod.getAsJsonObject("entrypoints").get("main"));
        List<String> both = new ArrayList<>(main);
        both.addAll(strings(mod.getAsJsonObject("entrypoints").get("client")));

        // The server's loader gets no transformer, so no mixin reaches the server instance, while
        // Fabric Loader applies mixins on a dedicated server as well.
        server = start(new GameClassLoader(null), run.resolve("server"), main, "net.minecraft.server.MinecraftServer");

        MixinBootstrap.init();
        for (String config : strings(mod.get("mixins"))) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        GameClassLoader clientLoader = new GameClassLoader(MixinServiceKnot.createTransformer());
        MixinServiceKnot.gameLoader = clientLoader;
        client = start(clientLoader, run.resolve("client"), both, "net.minecraft.class_310");

        join();
        String frame = (String) invoke(client, "render");
        System.out.println(frame);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.strip().split(" ");
            if (line.startsWith("/") && !connected) {
                System.out.println("Not connected: type join first");
            } else if (line.startsWith("/") && line.endsWith("\t")) {
                // Commands and completions go straight to the server instance under the player's
                // name, without passing through the client instance, where in the game the client
                // sends them to the server as packets.
                System.out.println("completions: " + invoke(server, "complete", PLAYER, line.substring(1, line.length() - 1)));
            } else if (line.startsWith("/")) {
                System.out.println(invoke(server, "command", PLAYER, line.substring(1)));
            } else if (words[0].equals("key") && words.length == 2 && KEYS.containsKey(words[1])) {
                Object keyboard = client.getClass().getField("field_1774").get(client);
                invoke(keyboard, "method_1466", 0L, KEYS.get(words[1]), 0, GLFW.GLFW_PRESS, 0);
            } else if (words[0].equals("tick") && words.length == 2 && words[1].matches("\\d+")) {
                long next = System.nanoTime();
                // Server and client tick in lockstep on this one thread, server first, with one
                // frame rendered per tick; in the game each runs its own loop on its own thread
                // and frames are not tied to ticks.
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    invoke(server, "tick");
                    invoke(client, "tick");
                    frame = (String) invoke(client, "render");
                    next += 50_000_000L;
                    LockSupport.parkNanos(next - System.nanoTime());
                }
            } else if (line.equals("leave") && connected) {
                invoke(client, "leave");
                invoke(server, "leave", PLAYER);
                connected = false;
            } else if (line.equals("join") && !connected) {
                join();
            } else {
                System.out.println("Unknown line; use /<command>, /<partial command> and Tab, key F1|F3|F4|F5, tick <n>, leave, join");
            }
            System.out.println(frame);
        }
    }

    /** Packets cross between the two instances as channel names and bytes. */
    private static void join() throws ReflectiveOperationException {
        BiConsumer<String, byte[]>[] toServer = new BiConsumer[1];
        @SuppressWarnings("unchecked")
        BiConsumer<String, byte[]> toClient = (BiConsumer<String, byte[]>) invoke(client, "join",
                (BiConsumer<String, byte[]>) (channel, bytes) -> toServer[0].accept(channel, bytes));
        toServer[0] = (BiConsumer<String, byte[]>) invoke(server, "join", PLAYER, toClient);
        connected = true;
    }

    private static Object start(ClassLoader loader, Path gameDir, List<String> entrypoints, String game) throws ReflectiveOperationException {
        invoke(loader.loadClass("net.fabricmc.loader.impl.FabricLoaderImpl"), "start", gameDir, entrypoints);
        return loader.loadClass(game).getConstructor().newInstance();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) list.add(element.getAsString());
        return list;
    }

    private static Object invoke(Object target, String name, Object... args) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) return method.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }
}
