// Stand-in for Minecraft 1.21.1's dedicated server (MinecraftServer): its players, its command
// dispatcher and its task queue. The start drives it through join, leave, command, complete and tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

public class MinecraftServer {

    /** Every player who joins is an operator. */
    private static final int OPERATOR = 4;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<String, class_3222> players = new ConcurrentHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() {
        // Passes null for the registry access, which the game always supplies.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.DEDICATED);
    }

    /**
     * Always queues; the game runs it at once on the server thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public Collection<class_3222> getPlayers() {
        return players.values();
    }

    public BiConsumer<String, byte[]> join(String name, BiConsumer<String, byte[]> toClient) {
        class_3222 player = new class_3222(name, toClient);
        players.put(name, player);
        return (channel, bytes) -> ServerPlayNetworking.receive(this, player, channel, bytes);
    }

    public void leave(String name) {
        players.remove(name);
    }

    /** Runs a line that the player typed, and gives back its feedback or its error. */
    public String command(String name, String line) {
        List<String> output = new ArrayList<>();
        try {
            dispatcher.execute(line, new class_2168(this, players.get(name), OPERATOR, output::add));
        } catch (CommandSyntaxException e) {
            output.add(e.getMessage());
        }
        return String.join("\n", output);
    }

    public List<String> complete(String name, String partial) {
        return dispatcher.getCompletionSuggestions(partial, new class_2168(this, players.get(name), OPERATOR, s -> { })).join().getList();
    }
}
