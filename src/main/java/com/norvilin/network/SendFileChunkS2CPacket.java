/*
 * Defines one piece of a file transfer: the file name, the gif flag, a chunk index that
 * ServerFileSender counts from 0, the chunk total and the raw bytes, serialized by CODEC and
 * tagged by TYPE.
 */
package com.norvilin.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server → Client: Send a chunk of file data to the client.
 */
public record SendFileChunkS2CPacket(String fileName, boolean isGif, int currentChunk, int totalChunks, byte[] data) implements class_8710 {

    public static final class_8710.class_9154<SendFileChunkS2CPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("norvilin", "send_file_chunk"));

    public static final class_9139<class_9129, SendFileChunkS2CPacket> CODEC =
            class_9139.method_56437(
                    (buf, val) -> {
                        buf.method_10814(val.fileName);
                        buf.method_52964(val.isGif);
                        buf.method_53002(val.currentChunk);
                        buf.method_53002(val.totalChunks);
                        // The byte count goes before the bytes so the reader knows how much to
                        // take; a 5000-byte final chunk writes 5000 and then those 5000 bytes.
                        buf.method_53002(val.data.length);
                        buf.method_52983(val.data);
                    },
                    (buf) -> {
                        String fileName = buf.method_19772();
                        boolean isGif = buf.readBoolean();
                        int currentChunk = buf.readInt();
                        int totalChunks = buf.readInt();
                        int len = buf.readInt();
                        // The array is sized from the length prefix before it is filled, so the
                        // field order here must mirror the writer exactly or every later read
                        // shifts.
                        byte[] data = new byte[len];
                        buf.method_52979(data);
                        return new SendFileChunkS2CPacket(fileName, isGif, currentChunk, totalChunks, data);
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
