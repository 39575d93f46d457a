/*
 * Drives the mod end to end. Each test builds a fresh run folder, starts the game through the Knot
 * launcher in a child JVM, feeds it console lines and asserts on the merged output. Commands,
 * ticks and key presses go in as lines, and each frame line is picked out by its position, so the
 * expected values follow from counting lines and ticks. Files placed under the run's server or
 * client config folders before the start set up downloads, local images and GIFs. Some tests check
 * those folders afterwards.
 */
package com.norvilin;

import com.norvilin.client.image.GifDecoderTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job as a user drives it: the start runs in a JVM of its own with its own run folder, and
 * takes console lines. Every line prints one frame line, so frame n is the one after line n (frame
 * 0 comes before the first line).
 */
class StartTest {

    /**
     * Prefix of a frame line while the post chain is active. The braces after it list each fade
     * uniform with two decimals; an inactive chain shows "post none" instead.
     */
    private static final String CHAIN = "post norvilin:shaders/post/mega_vfx.json ";

    private static void delete(Path folder) throws IOException {
        if (!Files.exists(folder)) return;
        try (Stream<Path> files = Files.walk(folder)) {
            // Reverse order puts every file before the folder that holds it, so each folder is
            // already empty when File.delete reaches it.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    private static Path run(String name) throws IOException {
        Path run = Path.of("target", "start-test", name);
        // Leftovers from an earlier run are wiped, so each test starts only with what it sets up
        // itself. The folder is not created here.
        delete(run);
        return run;
    }

    private static String start(Path run, String... lines) throws Exception {
        // Uses the same java binary and class path as the test JVM. Merging stderr into stdout
        // puts all output in one string.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Knot", run.toString())
                .redirectErrorStream(true).start();
        // All lines are written up front. Closing the writer ends the child's stdin after the last
        // line.
        try (Writer console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) console.write(line + "\n");
        }
        // Reading to end of stream before waitFor drains the pipe, so the child cannot block on a
        // full output buffer. A non-zero exit fails the test with the whole output as its message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    private static List<String> frames(String output) {
        return output.lines().filter(line -> line.startsWith("frame: ")).toList();
    }

    /** A picture of noise, so that it takes several chunks to send. */
    private static Path picture(Path run, String side, String name, int size) throws IOException {
        Path file = run.resolve(side + "/config/norvilin/img/" + name);
        Files.createDirectories(file.getParent());
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Seeding with the size gives the same pixels on every run for a given size.
        Random random = new Random(size);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    @Test
    void theModLoadsOnBothSides() throws Exception {
        Path run = run("load");
        start(run);
        // Starting with no lines at all must still create the image and GIF folders on both sides.
        for (String folder : List.of("server/config/norvilin/img", "server/config/norvilin/gif", "client/config/norvilin/img", "client/config/norvilin/gif")) {
            assertTrue(Files.isDirectory(run.resolve(folder)), folder);
        }
    }

    @Test
    void anEffectFadesInAndOut() throws Exception {
        // With a fade of 4 ticks, frame 2 follows the first "tick 2" and gives 2/4 = 0.50, and
        // frame 3 reaches 4/4 = 1.00. After the effect is turned off, "tick 3" leaves 1 - 3/4 =
        // 0.25 at frame 5, and the last tick drops the chain.
        String output = start(run("vfxp"), "/vfxp VHS @a true 4", "tick 2", "tick 2", "/vfxp VHS @a false 4", "tick 3", "tick 1");
        assertTrue(output.contains("Set effect VHS to ON for 1 players (Fade: 4 ticks)."), output);
        List<String> frames = frames(output);
        assertTrue(frames.get(2).contains(CHAIN + "{Fade_vhs=0.50}"), frames.get(2));
        assertTrue(frames.get(3).contains(CHAIN + "{Fade_vhs=1.00}"), frames.get(3));
        assertTrue(frames.get(5).contains(CHAIN + "{Fade_vhs=0.25}"), frames.get(5));
        assertTrue(frames.get(6).contains("post none"), frames.get(6));
    }

    @Test
    void solidColoursFillTheScreen() throws Exception {
        // With a fade of 0, an effect is at full strength on the next frame. Frame 4 expects both
        // uniforms, listed alphabetically, so turning Black on keeps White on.
        List<String> frames = frames(start(run("solid"), "/vfxpsolid White @s true 0", "tick 1", "/vfxpsolid Black @s true 0", "tick 1"));
        assertTrue(frames.get(2).contains(CHAIN + "{Fade_solidwhite=1.00}"), frames.get(2));
        assertTrue(frames.get(4).contains(CHAIN + "{Fade_solidblack=1.00, Fade_solidwhite=1.00}"), frames.get(4));
    }

    @Test
    void clearAllFadesEveryEffectOut() throws Exception {
        // Both effects are full at frame 3. Clearing with a fade of 2 gives 1 - 1/2 = 0.50 after
        // one tick and no chain after the second.
        List<String> frames = frames(start(run("vfxpa"), "/vfxp RGB @a true 0", "/vfxp BNW @a true 0", "tick 1", "/vfxpa @a 2", "tick 1", "tick 1"));
        assertTrue(frames.get(3).contains(CHAIN + "{Fade_bnw=1.00, Fade_rgb=1.00}"), frames.get(3));
        assertTrue(frames.get(5).contains(CHAIN + "{Fade_bnw=0.50, Fade_rgb=0.50}"), frames.get(5));
        assertTrue(frames.get(6).contains("post none"), frames.get(6));
    }

    @Test
    void clearAllWithoutTargetsServesItsTyperAndAnUnknownEffectChangesNothing() throws Exception {
        // Frame 4 must close the map right after Fade_rgb, so the unknown Sparkles adds nothing. A
        // bare /vfxpa acts on its sender with a 20-tick fade, so one tick later RGB is at 1 - 1/20
        // = 0.95.
        String output = start(run("effect-rules"), "/vfxp RGB @a true 0", "tick 1", "/vfxp Sparkles @a true 0", "tick 1", "/vfxpa", "tick 1");
        List<String> frames = frames(output);
        assertTrue(frames.get(4).contains(CHAIN + "{Fade_rgb=1.00};"), frames.get(4));
        assertTrue(output.contains("Cleared all effects for 1 players (Fade: 20 ticks)."), output);
        assertTrue(frames.get(6).contains(CHAIN + "{Fade_rgb=0.95};"), frames.get(6));
    }

    @Test
    void aDisallowedKeyIsUndoneAndWorksOnceAllowedAgain() throws Exception {
        // Each key is tried in two groups of three lines: forbid, press, tick, then allow, press,
        // tick. The frames to check are therefore 3, 6, 9 and so on. A forbidden press must leave
        // the state as it was, and an allowed one must change it.
        List<String> frames = frames(start(run("vfxpkb"),
                "/vfxpkb F3 @s false", "key F3", "tick 1", "/vfxpkb F3 @s true", "key F3", "tick 1",
                "/vfxpkb F5 @s false", "key F5", "tick 1", "/vfxpkb F5 @s true", "key F5", "tick 1",
                "/vfxpkb F1 @s false", "key F1", "tick 1", "/vfxpkb F1 @s true", "key F1", "tick 1"));
        assertTrue(frames.get(3).contains("debug screen hidden"), frames.get(3));
        assertTrue(frames.get(6).contains("debug screen shown"), frames.get(6));
        assertTrue(frames.get(9).endsWith("first person"), frames.get(9));
        assertTrue(frames.get(12).endsWith("third person"), frames.get(12));
        assertTrue(frames.get(15).contains("hud shown"), frames.get(15));
        assertTrue(frames.get(18).contains("hud hidden"), frames.get(18));
    }

    @Test
    void f4ReloadsTheChainWhileAnEffectIsOn() throws Exception {
        String output = start(run("f4"), "key F4", "tick 1", "/vfxp RGB @a true 0", "tick 1", "key F4", "tick 1");
        // Counts the load message by splitting the output on it; exactly two loads must appear
        // over the whole run.
        assertEquals(2, output.split("Shader 'mega_vfx' loaded successfully").length - 1, output);
    }

    @Test
    void anImageOnlyTheServerHasIsDownloadedAndFadesIn() throws Exception {
        Path run = run("vfxpimg");
        Path original = picture(run, "server", "pic.png", 150);
        // The trailing tab makes the partial command print its completions, and the server's
        // pic.png must be offered even though the client lacks it. With a fade of 40, frame 3
        // comes after 30 ticks, and the regex accepts any alpha of the form 0.xx rather than one
        // value.
        String output = start(run, "/vfxpimg p\t", "/vfxpimg pic.png @s true 40", "tick 30", "tick 40");
        assertTrue(output.contains("completions: [pic.png]"), output);
        // The downloaded copy must match the server file byte for byte.
        assertArrayEquals(Files.readAllBytes(original), Files.readAllBytes(run.resolve("client/config/norvilin/img/pic.png")));
        List<String> frames = frames(output);
        // 150x150 fits a 480x270 screen at 270x270, centred.
        assertTrue(frames.get(3).matches(".*drawn norvilin:dynamic/-?\\d+ at 105,0 270x270 alpha 0\\.\\d\\d;.*"), frames.get(3));
        assertTrue(frames.get(4).contains(" at 105,0 270x270 alpha 1.00;"), frames.get(4));
    }

    @Test
    void aGifPlaysItsFrames() throws Exception {
        Path run = run("vfxpgif");
        Path gif = run.resolve("client/config/norvilin/gif/anim.gif");
        Files.createDirectories(gif.getParent());
        BufferedImage[] pictures = {GifDecoderTest.filled(2, 2, 0xFFFF0000), GifDecoderTest.filled(2, 2, 0xFF0000FF)};
        // new int[2] gives both frames offset 0,0 and delay 0.
        Files.write(gif, GifDecoderTest.writeGif(pictures, new int[2], new int[2], new int[2], new String[] {"none", "none"}));
        List<String> frames = frames(start(run, "/vfxpgif anim.gif @s true 0", "tick 10", "tick 1", "tick 1"));
        // Texture ids carry a _0 or _1 frame suffix. The next tick's frame line must differ, so
        // playback advances from tick to tick.
        assertTrue(frames.get(3).matches(".*drawn norvilin:dynamic/-?\\d+_[01] .*"), frames.get(3));
        assertNotEquals(frames.get(3), frames.get(4));
    }

    @Test
    void clearImageFadesTheImageOut() throws Exception {
        Path run = run("vfxpaimg");
        picture(run, "client", "local.png", 8);
        // With a fade of 2 on the clear, one tick leaves alpha 0.50 at frame 4, and the second
        // tick removes the image.
        List<String> frames = frames(start(run, "/vfxpimg local.png @s true 0", "tick 10", "/vfxpaimg @s 2", "tick 1", "tick 1"));
        assertTrue(frames.get(2).contains("alpha 1.00"), frames.get(2));
        assertTrue(frames.get(4).contains("alpha 0.50"), frames.get(4));
        assertTrue(frames.get(5).contains("drawn nothing"), frames.get(5));
    }

    @Test
    void leavingDeletesDownloadsAndClearsTheImage() throws Exception {
        Path run = run("leave");
        picture(run, "server", "pic.png", 100);
        // Frame 2 must already show the image at full alpha. Frame 4, the tick after leave, must
        // draw nothing, and after join a bare /vfxpa must still reach the one player.
        String output = start(run, "/vfxpimg pic.png @s true 0", "tick 20", "leave", "tick 1", "join", "/vfxpa");
        List<String> frames = frames(output);
        assertTrue(frames.get(2).contains("alpha 1.00"), frames.get(2));
        assertTrue(frames.get(4).contains("drawn nothing"), frames.get(4));
        assertTrue(output.contains("Deleted temporary file: pic.png"), output);
        assertFalse(Files.exists(run.resolve("client/config/norvilin/img/pic.png")));
        assertTrue(output.contains("Cleared all effects for 1 players"), output);
    }

    @Test
    void aFileTheServerLacksAndANameOutsideTheImageFolderAreRefused() throws Exception {
        Path run = run("refuse");
        picture(run, "client", "local.png", 8);
        picture(run, "client", "x.png", 8);
        // x.png now sits one folder above img, so "../x.png" names a real file outside the image
        // folder. It is quoted because '/' is not allowed in an unquoted word.
        Files.move(run.resolve("client/config/norvilin/img/x.png"), run.resolve("client/config/norvilin/x.png"));
        // The missing.png line gives no fade. Neither refused line may disturb local.png, which
        // must still show at alpha 1.00 in frame 4.
        String output = start(run, "/vfxpimg local.png @s true 0", "/vfxpimg missing.png @s true", "/vfxpimg \"../x.png\" @s true 0", "tick 10");
        assertTrue(output.contains("missing.png does not exist on the server!"), output);
        assertTrue(output.contains("Rejected image with invalid name ../x.png"), output);
        assertTrue(frames(output).get(4).contains("alpha 1.00"), frames(output).get(4));
    }
}
