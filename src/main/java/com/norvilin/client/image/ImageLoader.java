/*
 * Loads picture or GIF files from a folder under the Fabric config directory into AnimatedTexture
 * objects, with one cache entry per kind and name. loadImage returns the cached object, or a new
 * empty one, at once and reads the file on a background task. Pixels are converted there, while
 * texture creation, registration and addFrame are handed to method_18858, so frames reach the
 * returned object later and isReady stays false until the first one lands. clearCache uses the
 * same route to unregister and close every cached frame and empty the map.
 */
package com.norvilin.client.image;

import com.norvilin.VisualFXPack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class ImageLoader {

    /**
     * Keys are "gif_" or "img_" plus the file name, so one name loaded as both kinds gets two
     * separate entries.
     */
    private static final Map<String, AnimatedTexture> CACHE = new HashMap<>();

    public static AnimatedTexture loadImage(String fileName, boolean isGif) {
        String cacheKey = (isGif ? "gif_" : "img_") + fileName;
        if (CACHE.containsKey(cacheKey)) {
            return CACHE.get(cacheKey);
        }

        AnimatedTexture animTexture = new AnimatedTexture(fileName);
        // Stored before loading starts, so a repeat call during loading gets the same object and
        // does not start a second read; a load that ends early also leaves its empty entry here,
        // and later calls return it without reading the file again.
        CACHE.put(cacheKey, animTexture);

        CompletableFuture.runAsync(() -> {
            try {
                File configDir = FabricLoader.getInstance().getConfigDir().toFile();
                // The base folder is config/norvilin/gif or config/norvilin/img, made absolute and
                // normalized so the prefix check below compares paths in the same form.
                Path baseDir = new File(configDir, "norvilin/" + (isGif ? "gif" : "img")).toPath().toAbsolutePath().normalize();
                Path resolved = baseDir.resolve(fileName).normalize();
                // After normalizing, a name such as "../x.png" lands outside the base folder and
                // is refused; an empty name or "." resolves to the folder itself and is refused
                // too.
                if (!resolved.startsWith(baseDir) || resolved.equals(baseDir)) {
                    VisualFXPack.LOGGER.warn("VisualFXPack: Invalid file name: {}", fileName);
                    return;
                }
                File file = resolved.toFile();
                
                if (!file.exists()) {
                    VisualFXPack.LOGGER.warn("VisualFXPack: File not found: {}", file.getAbsolutePath());
                    return;
                }

                // The stream is closed as soon as decoding returns; the queued tasks keep only
                // converted images, never the stream.
                try (InputStream stream = new FileInputStream(file)) {
                    if (isGif) {
                        loadGifFrames(cacheKey, stream, animTexture);
                    } else {
                        loadStaticImage(cacheKey, stream, animTexture);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and the texture keeps whatever frames had already
                // been queued.
                VisualFXPack.LOGGER.error("VisualFXPack: Failed to load image from {}", fileName, e);
            }
        });

        return animTexture;
    }

    private static void loadGifFrames(String id, InputStream stream, AnimatedTexture animTexture) throws Exception {
        List<GifDecoder.GifFrame> frames = GifDecoder.readGif(stream);

        for (int i = 0; i < frames.size(); i++) {
            GifDecoder.GifFrame frame = frames.get(i);
            class_1011 nativeImage = bufferedToNative(frame.image);
            
            // A final copy of the loop index is needed because the lambda cannot capture the
            // changing i.
            final int frameIdx = i;

            // Texture registration has to happen on the render thread
            class_310.method_1551().method_18858(() -> {
                class_1043 texture = new class_1043(nativeImage);
                // Location paths are "dynamic/" plus the cache key's hashCode and the frame index,
                // so the gif and img entries for one name get different paths.
                class_2960 location = class_2960.method_60655("norvilin", "dynamic/" + id.hashCode() + "_" + frameIdx);
                class_310.method_1551().method_1531().method_4616(location, texture);
                // Each frame passes its own size, so the texture ends up with the dimensions of
                // whichever frame is added last.
                animTexture.addFrame(location, texture, frame.delay, nativeImage.method_4307(), nativeImage.method_4323());
            });
        }
    }

    private static void loadStaticImage(String id, InputStream stream, AnimatedTexture animTexture) throws Exception {
        BufferedImage bufferedImage = ImageIO.read(stream);
        // ImageIO.read returns null when no installed reader accepts the data; then nothing is
        // queued and the texture never becomes ready.
        if (bufferedImage == null) return;
        
        class_1011 nativeImage = bufferedToNative(bufferedImage);
        
        class_310.method_1551().method_18858(() -> {
            class_1043 texture = new class_1043(nativeImage);
            class_2960 location = class_2960.method_60655("norvilin", "dynamic/" + id.hashCode());
            class_310.method_1551().method_1531().method_4616(location, texture);
            // A single frame never advances in updateAnimation, so this 100 ms delay has no
            // visible effect.
            animTexture.addFrame(location, texture, 100, nativeImage.method_4307(), nativeImage.method_4323());
        });
    }

    private static class_1011 bufferedToNative(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        class_1011 nativeImage = new class_1011(width, height, false);

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int argb = image.getRGB(x, y);
                // Example: argb 0x80FF0000 splits into a=0x80, r=0xFF, g=0, b=0 and is repacked
                // below as 0x800000FF.
                int a = (argb >> 24) & 0xFF;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                
                // NativeImage stores pixels as ABGR
                int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                nativeImage.method_4305(x, y, abgr);
            }
        }
        return nativeImage;
    }

    public static void clearCache() {
        // Returns early so an empty cache does not queue a task.
        if (CACHE.isEmpty()) return;
        
        class_310 mc = class_310.method_1551();
        mc.method_18858(() -> {
            // Runs inside the queued task: each frame is unregistered with method_4615 and its
            // texture closed, then the whole map is cleared, so the next loadImage for any name
            // reads the file again.
            for (Map.Entry<String, AnimatedTexture> entry : CACHE.entrySet()) {
                for (AnimatedTexture.Frame frame : entry.getValue().getFrames()) {
                    mc.method_1531().method_4615(frame.location);
                    frame.texture.close();
                }
            }
            CACHE.clear();
            VisualFXPack.LOGGER.info("VisualFXPack: Image texture cache cleared.");
        });
    }
}
