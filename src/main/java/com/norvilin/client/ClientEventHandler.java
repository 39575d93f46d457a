/*
 * Static client-only cleanup hook that first clears the file transfer manager's temporary files,
 * then clears image 1 in the image renderer.
 */
package com.norvilin.client;

import com.norvilin.client.image.ImageRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientEventHandler {
    
    public static void onClientDisconnect() {
        FileTransferManager.clearTemporaryFiles();
        ImageRenderer.clearImage(1);
    }
}
