/*
 * Checks that each packet codec decodes what it encodes, using values such as a name with a space,
 * a negative int and a fractional float.
 */
package com.norvilin.network;

import java.util.List;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PacketCodecTest {

    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        // Encodes into a class_9129 over an empty byte array, then decodes from a new one over the
        // written bytes. A field read out of order therefore changes the result.
        class_9129 buf = new class_9129(new byte[0]);
        codec.encode(buf, payload);
        return codec.decode(new class_9129(buf.toByteArray()));
    }

    @Test
    void everyCodecReadsItsFieldsInTheOrderItWritesThem() {
        EffectStatusPacket effect = new EffectStatusPacket("VHS", true, 7);
        assertEquals(effect, roundTrip(EffectStatusPacket.CODEC, effect));
        KeybindStatusPacket keybind = new KeybindStatusPacket("F3", false);
        assertEquals(keybind, roundTrip(KeybindStatusPacket.CODEC, keybind));
        ShowImagePacket image = new ShowImagePacket("my pic.png", true, 3, 1.5f, 4, -5, true);
        assertEquals(image, roundTrip(ShowImagePacket.CODEC, image));
        RequestFileC2SPacket request = new RequestFileC2SPacket("a.gif", true);
        assertEquals(request, roundTrip(RequestFileC2SPacket.CODEC, request));

        // Compared field by field because byte[] equals compares identity; assertArrayEquals
        // checks the bytes by content.
        SendFileChunkS2CPacket chunk = roundTrip(SendFileChunkS2CPacket.CODEC, new SendFileChunkS2CPacket("a.gif", true, 2, 5, new byte[] {1, 2, 3}));
        assertEquals(List.of("a.gif", true, 2, 5), List.of(chunk.fileName(), chunk.isGif(), chunk.currentChunk(), chunk.totalChunks()));
        assertArrayEquals(new byte[] {1, 2, 3}, chunk.data());
    }
}
