/*
 * Reassembles files that the server sends in numbered chunks, writes them into the config image or
 * gif folder, and then shows any render that was waiting on them. State for each transfer lives in
 * four maps keyed by file name: the chunks received, the chunk total announced by the first chunk,
 * the count of distinct chunks stored, and the parked render settings. handleChunk fills these
 * until the count reaches the total; assembleAndSaveFile then writes the file and removes all four
 * entries. Saved files are recorded so that clearTemporaryFiles can delete them and reset every
 * transfer.
 */
package com.norvilin.client;

import com.norvilin.VisualFXPack;
import com.norvilin.client.image.ImageRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

public class FileTransferManager {

    /**
     * Display settings from a ShowImagePacket whose file was not yet on disk, replayed once the
     * download completes.
     */
    private static class PendingRender {
        final String fileName;
        final boolean isGif;
        final int fadeTicks;
        final float scale;
        final int xOffset;
        final int yOffset;

        PendingRender(String fileName, boolean isGif, int fadeTicks, float scale, int xOffset, int yOffset) {
            this.fileName = fileName;
            this.isGif = isGif;
            this.fadeTicks = fadeTicks;
            this.scale = scale;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }

    /**
     * Keyed by file name, then by chunk index; a gif and an image with the same name share one
     * entry, since isGif is not part of any key.
     */
    private static final Map<String, Map<Integer, byte[]>> receivingFiles = new ConcurrentHashMap<>();
    private static final Map<String, Integer> expectedChunksCount = new ConcurrentHashMap<>();
    private static final Map<String, Integer> receivedChunksCount = new ConcurrentHashMap<>();
    private static final Map<String, PendingRender> pendingRenders = new ConcurrentHashMap<>();
    /**
     * Every file written by a completed download, kept so that clearTemporaryFiles can remove it
     * later.
     */
    private static final Set<File> temporaryFiles = new HashSet<>();

    public static void addPendingRender(String fileName, boolean isGif, int fadeTicks, float scale, int xOffset, int yOffset) {
        pendingRenders.put(fileName, new PendingRender(fileName, isGif, fadeTicks, scale, xOffset, yOffset));
    }

    /**
     * Drops unfinished transfers and deletes the files downloaded this session; a file that
     * cannot be deleted now is scheduled for deletion at JVM exit instead.
     */
    public static void clearTemporaryFiles() {
        // Transfer state is dropped first, so chunks that arrive afterwards start a fresh transfer
        // with no parked render to show.
        receivingFiles.clear();
        expectedChunksCount.clear();
        receivedChunksCount.clear();
        pendingRenders.clear();
        if (!temporaryFiles.isEmpty()) {
            VisualFXPack.LOGGER.info("VisualFXPack: Clearing {} temporary downloaded file(s)...", temporaryFiles.size());
            for (File file : temporaryFiles) {
                if (file.exists()) {
                    try {
                        if (file.delete()) {
                            VisualFXPack.LOGGER.info("VisualFXPack: Deleted temporary file: {}", file.getName());
                        } else {
                            VisualFXPack.LOGGER.warn("VisualFXPack: Failed to delete temporary file: {} (may be in use, scheduling deleteOnExit)", file.getName());
                            file.deleteOnExit();
                        }
                    } catch (Exception e) {
                        VisualFXPack.LOGGER.error("VisualFXPack: Error deleting temporary file: {}", file.getName(), e);
                        file.deleteOnExit();
                    }
                }
            }
            // The set is emptied even for files left to deleteOnExit, so they are not tried again
            // here.
            temporaryFiles.clear();
        }
    }

    public static void handleChunk(String fileName, boolean isGif, int currentChunk, int totalChunks, byte[] data) {
        // Rejects a total of zero or less and any index outside 0..totalChunks-1; for example,
        // index 3 with a total of 3 is dropped.
        if (data == null || totalChunks <= 0 || currentChunk < 0 || currentChunk >= totalChunks) {
            VisualFXPack.LOGGER.warn("VisualFXPack: Ignoring chunk {}/{} for {}", currentChunk, totalChunks, fileName);
            return;
        }

        // The first chunk seen for a name fixes the expected total. A later chunk that announces
        // another total, say 5 after 4, is dropped rather than mixed into the transfer.
        Integer expected = expectedChunksCount.putIfAbsent(fileName, totalChunks);
        if (expected != null && expected != totalChunks) {
            VisualFXPack.LOGGER.warn("VisualFXPack: Ignoring chunk for {} with inconsistent chunk count {}", fileName, totalChunks);
            return;
        }

        // putIfAbsent keeps existing progress, so these entries are only created by the first
        // chunk.
        receivingFiles.putIfAbsent(fileName, new ConcurrentHashMap<>());
        receivedChunksCount.putIfAbsent(fileName, 0);

        Map<Integer, byte[]> chunks = receivingFiles.get(fileName);

        // A repeated index is ignored and does not raise the count, so duplicates cannot trigger
        // assembly early. With a total of 3, the sequence 0, 0, 2, 1 reaches a count of 3 only on
        // chunk 1.
        if (chunks.putIfAbsent(currentChunk, data) == null) {
            int count = receivedChunksCount.get(fileName) + 1;
            receivedChunksCount.put(fileName, count);

            if (count == totalChunks) {
                assembleAndSaveFile(fileName, isGif);
            }
        }
    }

    private static void assembleAndSaveFile(String fileName, boolean isGif) {
        Map<Integer, byte[]> chunks = receivingFiles.get(fileName);
        // The chunks.size() fallback is used only if the expected entry is missing; normally this
        // is the total fixed by the first chunk.
        int total = expectedChunksCount.getOrDefault(fileName, chunks.size());

        File dir = new File(FabricLoader.getInstance().getConfigDir().toFile(), "norvilin/" + (isGif ? "gif/" : "img/"));
        if (!dir.exists()) dir.mkdirs();
        // For "../x.png", getName() returns "x.png", which differs from the given name and leads
        // to the rejection branch below.
        File file = new File(dir, fileName);

        // Names containing path separators could write outside the download directory
        if (!file.getName().equals(fileName)) {
            // The parked render is removed too, so nothing is shown for a rejected name.
            VisualFXPack.LOGGER.error("VisualFXPack: Rejected downloaded file with invalid name {}", fileName);
            receivingFiles.remove(fileName);
            expectedChunksCount.remove(fileName);
            receivedChunksCount.remove(fileName);
            pendingRenders.remove(fileName);
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Every index from 0 to total-1 is present here, because the count only reaches the
            // total through distinct in-range indexes.
            for (int i = 0; i < total; i++) {
                byte[] chunk = chunks.get(i);
                if (chunk != null) fos.write(chunk);
            }
            VisualFXPack.LOGGER.info("VisualFXPack: File {} successfully downloaded from server.", fileName);
            // Only a file written without an IOException is recorded for later deletion.
            temporaryFiles.add(file);
        } catch (IOException e) {
            VisualFXPack.LOGGER.error("VisualFXPack: Error saving downloaded file {}", fileName, e);
        }

        // State is cleared whether or not the write succeeded, and the parked render is still
        // passed to ImageRenderer after a failed write.
        receivingFiles.remove(fileName);
        expectedChunksCount.remove(fileName);
        receivedChunksCount.remove(fileName);

        PendingRender pending = pendingRenders.remove(fileName);
        if (pending != null) {
            ImageRenderer.showImage(pending.fileName, pending.isGif, pending.fadeTicks, pending.scale, pending.xOffset, pending.yOffset);
        }
    }
}
