/*
 * Draws up to two AnimatedTextures over the screen and cross-fades them by tick count. showImage
 * and clearImage move the current image into the fading-out slot and restart the fade counter.
 * onTick advances that counter and both animations, and renderLayer turns the counter into alpha
 * values, drawing the outgoing image first and the incoming one over it. Each is scaled to fit the
 * window and centred, shifted by the shared offsets. All state is static, so there is one display.
 */
package com.norvilin.client.image;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_757;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class ImageRenderer {

    private static AnimatedTexture currentImage = null;
    /**
     * The previous image, drawn with falling alpha until the fade completes.
     */
    private static AnimatedTexture fadingOutImage = null; 
    
    private static int targetFadeTicks = 1;
    /**
     * Counts up from 0 and stops at targetFadeTicks; both alpha values are derived from the ratio
     * of the two.
     */
    private static int currentFadeTicks = 0;
    /**
     * Set only by clearImage: it makes onTick drop the outgoing image once the fade is done.
     */
    private static boolean isFadingOut = false;
    private static float scale = 1.0f;
    private static int xOffset = 0;
    private static int yOffset = 0;

    public static void showImage(String fileName, boolean isGif, int fadeTicks, float scaleIn, int xOff, int yOff) {
        // An older image that was still fading out is dropped at once here.
        fadingOutImage = currentImage;

        // The returned texture may still be loading; it is skipped in renderLayer until isReady,
        // while the fade counter keeps running.
        currentImage = ImageLoader.loadImage(fileName, isGif);
        scale = scaleIn;
        xOffset = xOff;
        yOffset = yOff;
        
        targetFadeTicks = Math.max(1, fadeTicks); // Divison durch 0 vermeiden
        currentFadeTicks = 0;
        isFadingOut = false;
    }

    public static void clearImage(int fadeTicks) {
        // With no current image there is nothing to fade and the fade state is left unchanged.
        if (currentImage != null) {
            fadingOutImage = currentImage;
            currentImage = null;
            targetFadeTicks = Math.max(1, fadeTicks);
            currentFadeTicks = 0;
            isFadingOut = true;
        }
    }

    /**
     * Wird von ImageRendererTickHandler jeden Tick aufgerufen.
     */
    public static void onTick() {
        if (currentFadeTicks < targetFadeTicks) {
            currentFadeTicks++;
        }
        
        if (currentImage != null) {
            currentImage.updateAnimation();
        }
        if (fadingOutImage != null) {
            fadingOutImage.updateAnimation();
            
            // Only after a clear is the outgoing image released here; after showImage it is
            // dropped in renderLayer once its alpha reaches zero.
            if (currentFadeTicks >= targetFadeTicks && isFadingOut) {
                fadingOutImage = null; 
            }
        }
    }

    public static void register() {
        // Leer. Der Tick wird über ImageRendererTickHandler abgefangen!
    }

    public static void renderLayer(class_332 guiGraphics, class_9779 deltaTracker) {
        class_310 mc = class_310.method_1551();

        // Draws nothing when field_1755 is set while field_1687 is null.
        if (mc.field_1755 != null && mc.field_1687 == null) {
            return;
        }

        if (currentImage == null && fadingOutImage == null) return;

        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth writes are switched off while drawing and restored at the end of the method.
        RenderSystem.depthMask(false); 
        RenderSystem.setShader(class_757::method_34543);

        // 1. Vorheriges Bild ausfaden lassen
        if (fadingOutImage != null && fadingOutImage.isReady() && targetFadeTicks > 0) {
            // Example: target 20 and counter 5 give outgoing alpha 0.75 and incoming alpha 0.25;
            // at counter 20 the outgoing alpha is 0 and the image is dropped.
            float alpha = 1.0f - ((float) currentFadeTicks / targetFadeTicks);
            if (alpha > 0) {
                drawTexture(guiGraphics, fadingOutImage, screenWidth, screenHeight, alpha);
            } else {
                fadingOutImage = null; 
            }
        }

        // 2. Neues Bild einblenden
        if (currentImage != null && currentImage.isReady()) {
            float alpha = 1.0f;
            // Once the counter reaches the target the incoming image stays at full alpha.
            if (!isFadingOut && currentFadeTicks < targetFadeTicks) {
                alpha = (float) currentFadeTicks / targetFadeTicks;
            }
            drawTexture(guiGraphics, currentImage, screenWidth, screenHeight, alpha);
        }

        RenderSystem.depthMask(true);
        RenderSystem.disableDepthTest();
        RenderSystem.disableBlend();
    }

    private static void drawTexture(class_332 guiGraphics, AnimatedTexture texture, int screenWidth, int screenHeight, float alpha) {
        class_2960 currentTex = texture.getCurrentTexture();
        if (currentTex == null) return;

        // Transparency is applied through the shader colour, which is reset to opaque after the
        // draw so later drawing is unaffected.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        RenderSystem.setShaderTexture(0, currentTex);
        
        float scaleX = (float) screenWidth / texture.getWidth();
        float scaleY = (float) screenHeight / texture.getHeight();
        // Example: a 320x180 window and a 640x480 image give scaleX 0.5 and scaleY 0.375, so with
        // scale 1 the image is drawn 240x180 at x=40, y=0 before offsets.
        float fitScale = Math.min(scaleX, scaleY) * scale; 
        
        int texWidth = (int) (texture.getWidth() * fitScale);
        int texHeight = (int) (texture.getHeight() * fitScale);
        int x = (screenWidth - texWidth) / 2 + xOffset;
        int y = (screenHeight - texHeight) / 2 + yOffset;

        guiGraphics.method_25291(currentTex, x, y, -90, 0.0F, 0.0F, texWidth, texHeight, texWidth, texHeight);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
