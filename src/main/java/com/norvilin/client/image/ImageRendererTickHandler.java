package com.norvilin.client.image;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ImageRendererTickHandler {

    /**
     * Leitet den Client-Tick an ImageRenderer weiter.
     */
    public static void onTick() {
        // Fade lengths count these calls, so call it exactly once per client tick.
        ImageRenderer.onTick();
    }
}
