package com.norvilin.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server → Client: tells the player to enable or disable a visual effect.
 *
 * @param effectName Name of the effect to apply/remove.
 * @param enable If the effect should be enabled or disabled.
 * @param fadeTicks Number of ticks to fade the effect in/out.
 */
public record EffectStatusPacket(String effectName, boolean enable, int fadeTicks) implements class_8710 {

    /**
     * The identifier "norvilin:effect_status" must match on client and server, or the payload is
     * not recognised.
     */
    public static final class_8710.class_9154<EffectStatusPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("norvilin", "effect_status"));

    public static final class_9139<class_9129, EffectStatusPacket> CODEC =
            class_9139.method_56437(
                    (buf, val) -> {
                        // The write order is string, boolean, int, and the decoder reads in that
                        // same order; changing one side alone corrupts every field after it.
                        buf.method_10814(val.effectName);
                        buf.method_52964(val.enable);
                        buf.method_53002(val.fadeTicks);
                     },
                    (buf) -> new EffectStatusPacket(buf.method_19772(), buf.readBoolean(), buf.readInt())
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
