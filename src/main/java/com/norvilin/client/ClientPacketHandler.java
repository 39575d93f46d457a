/*
 * Binds the four server-to-client payloads to client handlers: effect toggles go to ShaderManager,
 * key permissions go to KeybindManager, image requests are shown or fetched, and file chunks go to
 * FileTransferManager. Every handler is re-posted with context.client().execute, so the managers'
 * static state is only touched from client-thread tasks. An image missing on disk follows a round
 * trip: its render settings are parked in FileTransferManager, a RequestFileC2SPacket asks the
 * server for the file, and the render resumes once the last chunk has arrived.
 */
package com.norvilin.client;

import com.norvilin.VisualFXPack;
import com.norvilin.client.image.ImageRenderer;
import com.norvilin.network.EffectStatusPacket;
import com.norvilin.network.KeybindStatusPacket;
import com.norvilin.network.RequestFileC2SPacket;
import com.norvilin.network.SendFileChunkS2CPacket;
import com.norvilin.network.ShowImagePacket;

import java.io.File;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ClientPacketHandler {

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(EffectStatusPacket.TYPE, (payload, context) -> {
            context.client().execute(() -> ShaderManager.handleEffectPacket(payload.effectName(), payload.enable(), payload.fadeTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(KeybindStatusPacket.TYPE, (payload, context) -> {
            context.client().execute(() -> KeybindManager.updateKeybindStatus(payload.keyName(), payload.allowed()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ShowImagePacket.TYPE, (payload, context) -> {
            context.client().execute(() -> handleShowImagePacket(payload));
        });
        ClientPlayNetworking.registerGlobalReceiver(SendFileChunkS2CPacket.TYPE, (payload, context) -> {
            context.client().execute(() -> handleSendFileChunkPacket(payload));
        });
    }

    /**
     * A clear packet uses only fadeTicks. Otherwise the name is resolved under config/norvilin/gif
     * or config/norvilin/img, depending on isGif, before it is shown, requested or rejected.
     */
    public static void handleShowImagePacket(ShowImagePacket packet) {
        if (packet.clear()) {
            ImageRenderer.clearImage(packet.fadeTicks());
        } else {
            File folder = new File(FabricLoader.getInstance().getConfigDir().toFile(), "norvilin/" + (packet.isGif() ? "gif" : "img"));
            File localFile = new File(folder, packet.fileName());
            // A name that leads out of the image folder, such as "../x.png", is neither looked for
            // nor requested.
            if (!localFile.toPath().normalize().startsWith(folder.toPath().normalize())) {
                VisualFXPack.LOGGER.error("VisualFXPack: Rejected image with invalid name {}", packet.fileName());
            } else if (localFile.exists()) {
                ImageRenderer.showImage(packet.fileName(), packet.isGif(), packet.fadeTicks(), packet.scale(), packet.xOffset(), packet.yOffset());
            } else {
                VisualFXPack.LOGGER.info("VisualFXPack: {} not found locally. Requesting from server...", packet.fileName());
                // Settings are parked by file name; a second request for the same name before the
                // download ends overwrites them, so only the latest scale and offsets are used.
                FileTransferManager.addPendingRender(packet.fileName(), packet.isGif(), packet.fadeTicks(), packet.scale(), packet.xOffset(), packet.yOffset());
                RequestFileC2SPacket.sendToServer(packet.fileName(), packet.isGif());
            }
        }
    }

    /**
     * Passes the chunk on unchanged; validation, counting and assembly all happen in
     * FileTransferManager.handleChunk.
     */
    public static void handleSendFileChunkPacket(SendFileChunkS2CPacket packet) {
        FileTransferManager.handleChunk(packet.fileName(), packet.isGif(), packet.currentChunk(), packet.totalChunks(), packet.data());
    }
}
