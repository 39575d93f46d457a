package com.norvilin.client;

import com.norvilin.VisualFXPack;
import com.norvilin.client.image.ImageRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-only handlers; the server never loads this class.
 */
@EventBusSubscriber(modid = VisualFXPack.MODID, value = Dist.CLIENT)
public class ClientEventHandler {
    
    /**
     * Runs on leaving a server, so downloaded files and the shown image do not carry over to the
     * next server.
     */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        FileTransferManager.clearTemporaryFiles();
        // Uses a one-tick fade so the image disappears almost at once.
        ImageRenderer.clearImage(1);
    }
}
