/*
 * Registers every payload type with its codec, then a server receiver for file requests;
 * register() must run before any of these payloads is sent or received.
 */
package com.norvilin.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class PacketHandler {

    public static void register() {

        // Register S2C packets
        PayloadTypeRegistry.playS2C().register(EffectStatusPacket.TYPE, EffectStatusPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(KeybindStatusPacket.TYPE, KeybindStatusPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(ShowImagePacket.TYPE, ShowImagePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SendFileChunkS2CPacket.TYPE, SendFileChunkS2CPacket.CODEC);

        // Register C2S packets
        PayloadTypeRegistry.playC2S().register(RequestFileC2SPacket.TYPE, RequestFileC2SPacket.CODEC);

        // Register global receivers
        ServerPlayNetworking.registerGlobalReceiver(RequestFileC2SPacket.TYPE, (payload, context) -> {
            // The request is queued as a task on the server through execute, and ServerFileSender
            // then reads the file on its own thread, so this task returns quickly.
            context.server().execute(() ->
                ServerFileSender.handleRequestFile(context.player(), payload.fileName(), payload.isGif())
            );
        });
    }
}
