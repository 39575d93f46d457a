// Stand-in for Fabric Loader's implementation. Each game instance has its own class loader, and so
// its own copy of this class: it knows that instance's game folder and runs the entrypoints.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {

    public static FabricLoaderImpl INSTANCE;

    private final Path gameDir;

    private FabricLoaderImpl(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public Path getConfigDir() {
        // The folder is not created here; Fabric Loader creates a missing config folder.
        return gameDir.resolve("config");
    }

    /** Runs the entrypoints in order: main ones and, on a client, then the client ones. */
    public static void start(Path gameDir, List<String> entrypoints) throws ReflectiveOperationException {
        INSTANCE = new FabricLoaderImpl(gameDir);
        for (String name : entrypoints) {
            Object entrypoint = Class.forName(name).getConstructor().newInstance();
            if (entrypoint instanceof ModInitializer main) main.onInitialize();
            else ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }
}
