/*
 * Serves a file from the config folder's norvilin/gif or norvilin/img directory to one player,
 * splitting it into 30000-byte chunks that a background thread sends 50 ms apart. Requests whose
 * path escapes that directory, or whose file is missing, are logged and dropped.
 */
package com.norvilin.network;

import com.norvilin.VisualFXPack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public class ServerFileSender {

    private static final int CHUNK_SIZE = 30000;

    public static void handleRequestFile(class_3222 player, String fileName, boolean isGif) {
        File configDir = FabricLoader.getInstance().getConfigDir().toFile();
        File file = new File(configDir, "norvilin/" + (isGif ? "gif/" : "img/") + fileName);

        // Only serve files that lie inside the requested image folder
        if (!isInside(new File(configDir, "norvilin/" + (isGif ? "gif" : "img")), file)) {
            VisualFXPack.LOGGER.error("VisualFXPack: Rejected request for file {}", fileName);
            return;
        }

        if (!file.exists()) {
            VisualFXPack.LOGGER.error("VisualFXPack: File {} does not exist on the server!", file.getAbsolutePath());
            return;
        }

        // Example: a 65000-byte file gives ceil(2.17) = 3 chunks of 30000, 30000 and 5000 bytes;
        // an empty file gives 0, and the loop sends nothing.
        int totalChunks = (int) Math.ceil((double) file.length() / CHUNK_SIZE);

        Thread senderThread = new Thread(() -> {
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int bytesRead;
                int currentChunk = 0;

                while ((bytesRead = fis.read(buffer)) != -1) {
                    // A full read is cloned and a short one trimmed, so each packet owns its own
                    // array instead of the buffer that the next read overwrites.
                    byte[] data = bytesRead == CHUNK_SIZE
                            ? buffer.clone()
                            : Arrays.copyOf(buffer, bytesRead);

                    ServerPlayNetworking.send(
                            player,
                            new SendFileChunkS2CPacket(
                                    fileName,
                                    isGif,
                                    currentChunk++,
                                    totalChunks,
                                    data
                            )
                    );

                    // Short pause between chunks
                    try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                }
            } catch (IOException e) {
                VisualFXPack.LOGGER.error("VisualFXPack: Failed to send file {} to {}", fileName, player.method_5477().getString());
            }
        }, "norvilin-file-sender");

        // As a daemon, the thread does not keep the JVM running if shutdown happens during a
        // transfer.
        senderThread.setDaemon(true);
        senderThread.start();
    }

    private static boolean isInside(File baseDir, File file) {
        try {
            // Both paths are made canonical, which resolves .. segments, and Path.startsWith
            // compares whole name elements, so img2 does not count as inside img.
            return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the request is rejected.
            return false;
        }
    }
}
