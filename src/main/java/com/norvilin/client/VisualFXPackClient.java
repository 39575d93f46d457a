/*
 * Client entry point that wires the managers to Fabric events. It registers the packet receivers,
 * three end-of-tick hooks, two hooks at the start of world rendering, and a disconnect hook that
 * resets client state and the image cache.
 */
package com.norvilin.client;

import com.norvilin.VisualFXPack;
import com.norvilin.client.image.ImageLoader;
import com.norvilin.client.image.ImageRenderer;
import com.norvilin.client.image.ImageRendererTickHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class VisualFXPackClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPacketHandler.register();

        // Tick hooks run in registration order, so fades advance before keybind checks and image
        // ticks.
        ClientTickEvents.END_CLIENT_TICK.register(client -> ShaderManager.onClientTick());
        ClientTickEvents.END_CLIENT_TICK.register(client -> KeybindManager.onClientTick(client));
        ClientTickEvents.END_CLIENT_TICK.register(client -> ImageRendererTickHandler.onTick());

        ImageRenderer.register();

        // Each frame, before post-processing: a pending F4 reload first, then the effect chain.
        WorldRenderEvents.START.register(context -> KeybindManager.onRenderFramePre());
        // Registered after the KeybindManager hook, so a reload requested there through
        // triggerReload is loaded during the same frame.
        WorldRenderEvents.START.register(context -> ShaderManager.onRenderFramePre());

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientEventHandler.onClientDisconnect();
            ImageLoader.clearCache();
        });

        VisualFXPack.LOGGER.info("VisualFX Pack client initialized");
    }
}
