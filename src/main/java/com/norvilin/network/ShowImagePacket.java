/*
 * Defines the payload that names an image or gif and carries fade, scale, offset and clear
 * settings, together with its TYPE identifier and CODEC.
 */
package com.norvilin.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ShowImagePacket(String fileName, boolean isGif, int fadeTicks, float scale, int xOffset, int yOffset, boolean clear)
        implements class_8710 {

    public static final class_8710.class_9154<ShowImagePacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("norvilin", "show_image"));

    /**
     * All seven fields are written in declaration order, and the reader rebuilds the record in
     * that same order. scale is the only float, read with readFloat, so inserting or moving a
     * field on one side misaligns every field after it.
     */
    public static final class_9139<class_9129, ShowImagePacket> CODEC =
            class_9139.method_56437(
                    (buf, val) -> {
                        buf.method_10814(val.fileName);
                        buf.method_52964(val.isGif);
                        buf.method_53002(val.fadeTicks);
                        buf.method_52941(val.scale);
                        buf.method_53002(val.xOffset);
                        buf.method_53002(val.yOffset);
                        buf.method_52964(val.clear);
                    },
                    (buf) -> new ShowImagePacket(
                            buf.method_19772(),
                            buf.readBoolean(),
                            buf.readInt(),
                            buf.readFloat(),
                            buf.readInt(),
                            buf.readInt(),
                            buf.readBoolean()
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
