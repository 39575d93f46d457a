/*
 * Runs once at startup on both sides. It registers the network payloads through PacketHandler and
 * hooks VFXCommand into every command registration event. It also makes sure the config folder
 * tree norvilin, norvilin/img and norvilin/gif exists, since file names for images are later
 * resolved against those folders.
 */
package com.norvilin;

import com.norvilin.command.VFXCommand;
import com.norvilin.network.PacketHandler;

import java.io.File;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualFXPack implements ModInitializer {

    public static final String MODID = "norvilin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitialize() {
        PacketHandler.register();

        // The callback fires each time commands are registered, so VFXCommand adds its nodes to
        // every new dispatcher rather than to only one.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            VFXCommand.register(dispatcher)
        );

        File norvilinDir = new File(FabricLoader.getInstance().getConfigDir().toFile(), MODID);
        File imgDir = new File(norvilinDir, "img");
        File gifDir = new File(norvilinDir, "gif");
        // mkdirs also creates missing parents; each folder is checked on its own so that an
        // existing norvilin folder without img or gif still gets both.
        if (!norvilinDir.exists()) norvilinDir.mkdirs();
        if (!imgDir.exists()) imgDir.mkdirs();
        if (!gifDir.exists()) gifDir.mkdirs();

        LOGGER.info("VisualFX Pack initialized (Fabric 1.21.1)");
    }
}
