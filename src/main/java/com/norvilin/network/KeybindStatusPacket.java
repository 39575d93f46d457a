/*
 * Defines the keybind payload record, with its TYPE identifier and a CODEC that PacketHandler
 * registers for server-to-client traffic.
 */
package com.norvilin.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server → Client: tells the player whether a specific keybind is allowed to be used.
 */
public record KeybindStatusPacket(String keyName, boolean allowed) implements class_8710 {

    /**
     * The id norvilin:keybind_status must be the same on both sides for the payload to be matched.
     */
    public static final class_8710.class_9154<KeybindStatusPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("norvilin", "keybind_status"));

    /**
     * The writer emits keyName then allowed, and the reader takes them back in that order, so both
     * lambdas must change together.
     */
    public static final class_9139<class_9129, KeybindStatusPacket> CODEC =
            class_9139.method_56437(
                    (buf, val) -> {
                        buf.method_10814(val.keyName);
                        buf.method_52964(val.allowed);
                    },
                    (buf) -> new KeybindStatusPacket(buf.method_19772(), buf.readBoolean())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
