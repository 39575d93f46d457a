/*
 * Calls FileTransferManager.handleChunk directly with UTF-8 text chunks and checks when a complete
 * file appears in the image folder of a temporary game folder.
 */
package com.norvilin.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class FileTransferManagerTest {

    /**
     * Static, so all tests share one folder; each test uses its own file name.
     */
    @TempDir
    static Path game;
    private static Path img;

    @BeforeAll
    static void gameFolder() throws Exception {
        // Started once with the temp folder as game folder; img is where the tests expect saved
        // files.
        FabricLoaderImpl.start(game, List.of());
        img = game.resolve("config/norvilin/img");
    }

    private static void chunk(String name, int index, int total, String data) {
        FileTransferManager.handleChunk(name, false, index, total, data.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void chunksAreJoinedByIndexWhateverTheirOrderAndRepeats() throws IOException {
        chunk("order.bin", 2, 3, "c");
        // The repeated index 2 and the missing index 0 must leave nothing saved. Once all three
        // indexes are in, they are joined by index as "abc".
        chunk("order.bin", 2, 3, "c");
        chunk("order.bin", 1, 3, "b");
        assertFalse(Files.exists(img.resolve("order.bin")));
        chunk("order.bin", 0, 3, "a");
        assertEquals("abc", Files.readString(img.resolve("order.bin")));
    }

    @Test
    void chunksThatDoNotFitTheTransferAreIgnored() throws IOException {
        chunk("odd.bin", 0, 2, "a");
        // A different total, an index equal to the total and a negative index must all be dropped
        // without spoiling the pending transfer of 2.
        chunk("odd.bin", 1, 3, "x");
        chunk("odd.bin", 2, 2, "x");
        chunk("odd.bin", -1, 2, "x");
        assertFalse(Files.exists(img.resolve("odd.bin")));
        chunk("odd.bin", 1, 2, "b");
        assertEquals("ab", Files.readString(img.resolve("odd.bin")));
    }

    @Test
    void aNameWithAPathSeparatorIsNotSaved() {
        chunk("sub/x.bin", 0, 1, "a");
        assertFalse(Files.exists(img.resolve("sub/x.bin")));
        assertFalse(Files.exists(img.resolve("x.bin")));
    }
}
