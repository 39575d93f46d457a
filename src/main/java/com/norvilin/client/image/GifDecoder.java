/*
 * Decodes each frame with the first GIF ImageReader that ImageIO offers and draws it at its offset
 * onto one ARGB canvas sized from the stream's logical screen descriptor. After drawing a frame,
 * readGif stores a snapshot of the canvas for it. The canvas carries over from one pass of the
 * loop to the next, so each frame's disposal method, applied after its snapshot, decides what the
 * next frame is drawn over. The child helper reads attributes from the native metadata trees, and
 * copy makes the snapshots.
 */
package com.norvilin.client.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Reads every frame of a GIF and composes it onto the logical screen, because a GIF frame may
 * cover only part of the screen and rely on what the frames before it left there.
 */
public class GifDecoder {

    public static class GifFrame {
        /** The whole logical screen as it looks while this frame shows. */
        public final BufferedImage image;
        /** In milliseconds; the file stores hundredths of a second. */
        public final int delay;

        public GifFrame(BufferedImage image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    public static List<GifFrame> readGif(InputStream stream) throws IOException {
        // The reader is released in the finally block, whether decoding succeeds or throws.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream input = ImageIO.createImageInputStream(stream)) {
            reader.setInput(input, false);
            int count = reader.getNumImages(true);
            IIOMetadataNode screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            // The canvas takes the logical screen size, not any frame's size, and starts fully
            // transparent.
            BufferedImage canvas = new BufferedImage(
                    Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
                    Integer.parseInt(screen.getAttribute("logicalScreenHeight")),
                    BufferedImage.TYPE_INT_ARGB);

            List<GifFrame> frames = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                BufferedImage part = reader.read(i);
                Node metadata = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(metadata, "ImageDescriptor");
                IIOMetadataNode control = child(metadata, "GraphicControlExtension");
                int x = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int y = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                // A frame without a graphic control extension counts as disposal "none" with no
                // delay. Any value other than the two handled below, such as "none" or
                // "doNotDispose", leaves the canvas as drawn.
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                // For example, a delayTime of 20 becomes 200.
                int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;

                // The snapshot has to be taken before drawing, so that restoreToPrevious brings
                // back what the earlier frames left, without this one.
                BufferedImage before = disposal.equals("restoreToPrevious") ? copy(canvas) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(part, x, y, null);
                // The frame gets a copy because the canvas keeps being drawn on for later frames.
                frames.add(new GifFrame(copy(canvas), delay));

                // The disposal method says what the next frame is drawn over.
                if (disposal.equals("restoreToBackgroundColor")) {
                    // Clear writes transparent pixels over exactly this frame's rectangle. For
                    // example, a 2x2 frame at (2,2) on a 4x4 screen leaves pixels (2..3, 2..3)
                    // with alpha 0 for the next frame.
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(x, y, part.getWidth(), part.getHeight());
                } else if (before != null) {
                    // The snapshot replaces the canvas object. g still targets the old canvas and
                    // is disposed next; the next pass creates graphics on the new canvas.
                    canvas = before;
                }
                g.dispose();
            }
            return frames;
        } finally {
            reader.dispose();
        }
    }

    /**
     * Looks only at direct children and returns the first whose node name matches, or null when
     * none does.
     */
    private static IIOMetadataNode child(Node parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeName().equals(name)) return (IIOMetadataNode) node;
        }
        return null;
    }

    private static BufferedImage copy(BufferedImage image) {
        // copyData(null) allocates a new raster holding the pixels, so later drawing on the source
        // leaves the result unchanged. The colour model and premultiplied flag carry over.
        return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
    }
}
