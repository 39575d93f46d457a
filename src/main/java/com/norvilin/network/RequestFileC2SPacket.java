/*
 * Defines the client-to-server file request, its TYPE identifier and CODEC, plus a helper that
 * sends the request from the client.
 */
package com.norvilin.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client → Server: Request that the server send the specified file to the client.
 */
public record RequestFileC2SPacket(String fileName, boolean isGif) implements class_8710 {

    public static final class_8710.class_9154<RequestFileC2SPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("norvilin", "request_file"));

    /**
     * fileName is written before isGif and read back in the same order.
     */
    public static final class_9139<class_9129, RequestFileC2SPacket> CODEC =
            class_9139.method_56437(
                    (buf, val) -> {
                        buf.method_10814(val.fileName);
                        buf.method_52964(val.isGif);
                    },
                    (buf) -> new RequestFileC2SPacket(buf.method_19772(), buf.readBoolean())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * The server looks up fileName under the gif folder when isGif is true, otherwise under the
     * img folder, and logs and drops names that resolve outside that folder.
     */
    public static void sendToServer(String fileName, boolean isGif) {
        ClientPlayNetworking.send(new RequestFileC2SPacket(fileName, isGif));
    }
}
