/*
 * Builds animated GIFs in memory with the JDK GIF writer and decodes them with GifDecoder.readGif.
 * The helpers are public because StartTest uses them to place a GIF in a run folder. One
 * three-frame file covers positioning, delay units and disposal.
 */
package com.norvilin.client.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class GifDecoderTest {

    private static final String FORMAT = "javax_imageio_gif_image_1.0";

    /**
     * Sets every pixel to one ARGB value, such as 0xFFFF0000 for opaque red.
     */
    public static BufferedImage filled(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, argb);
        return image;
    }

    /** Writes an animated GIF; frame i is drawn at (xs[i], ys[i]) and shows for delays[i] hundredths of a second. */
    public static byte[] writeGif(BufferedImage[] frames, int[] xs, int[] ys, int[] delays, String[] disposals) throws IOException {
        // xs, ys, delays and disposals are read at index i, so each needs at least frames.length
        // entries.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // No stream metadata is given. The test below relies on the resulting logical screen
            // being 4x4, the size of its first frame.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.length; i++) {
                // Starts from the writer's default metadata for this frame's image type, changes
                // only position, delay and disposal, then writes the tree back with setFromTree.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frames[i]), null);
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(FORMAT);
                IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                descriptor.setAttribute("imageLeftPosition", String.valueOf(xs[i]));
                descriptor.setAttribute("imageTopPosition", String.valueOf(ys[i]));
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                control.setAttribute("delayTime", String.valueOf(delays[i]));
                control.setAttribute("disposalMethod", disposals[i]);
                metadata.setFromTree(FORMAT, root);
                writer.writeToSequence(new IIOImage(frames[i], null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    @Test
    void partialFramesAreComposedOntoTheScreenWithTheirDelaysAndDisposal() throws IOException {
        int red = 0xFFFF0000;
        int blue = 0xFF0000FF;
        // Frame 1 fills the 4x4 screen red. Frame 2 puts 2x2 blue at (2,2) and is disposed to
        // background. Frame 3 puts 1x1 blue at (0,0).
        byte[] gif = writeGif(
                new BufferedImage[] {filled(4, 4, red), filled(2, 2, blue), filled(1, 1, blue)},
                new int[] {0, 2, 0}, new int[] {0, 2, 0}, new int[] {10, 20, 5},
                new String[] {"none", "restoreToBackgroundColor", "none"});

        List<GifDecoder.GifFrame> frames = GifDecoder.readGif(new ByteArrayInputStream(gif));

        assertEquals(3, frames.size());
        // Delays of 10, 20 and 5 hundredths must come back as 100, 200 and 50 ms.
        assertEquals(List.of(100, 200, 50), frames.stream().map(f -> f.delay).toList());
        BufferedImage second = frames.get(1).image;
        // The image keeps the 4x4 screen size though frame 2 is only 2x2, and (0,0) still shows
        // frame 1's red.
        assertEquals(List.of(4, 4, red, blue), List.of(second.getWidth(), second.getHeight(), second.getRGB(0, 0), second.getRGB(3, 3)));
        // The second frame's area is cleared before the third is drawn; the rest stays.
        BufferedImage third = frames.get(2).image;
        // (0,0) is blue from frame 3, (1,1) stays red, and (3,3) has alpha 0 after frame 2's
        // disposal; >>> 24 isolates the alpha byte.
        assertEquals(List.of(blue, red, 0), List.of(third.getRGB(0, 0), third.getRGB(1, 1), third.getRGB(3, 3) >>> 24));
    }
}
