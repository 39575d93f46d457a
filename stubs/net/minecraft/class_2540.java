// Stand-in for Minecraft 1.21.1's PacketByteBuf (class_2540): written into a growing array, or read
// from the bytes of a received packet; reading past the end throws, as the game's buffer does.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Reads never see written bytes, unlike the game's single buffer.
     */
    private final ByteBuffer in;

    public class_2540(byte[] bytes) {
        in = ByteBuffer.wrap(bytes);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public class_2540 method_52983(byte[] bytes) {
        out.writeBytes(bytes);
        return this;
    }

    public class_2540 method_53002(int value) {
        return method_52983(ByteBuffer.allocate(4).putInt(value).array());
    }

    public class_2540 method_52941(float value) {
        return method_53002(Float.floatToIntBits(value));
    }

    public class_2540 method_52964(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length is a 4-byte int here; the game writes a VarInt and caps the length.
        return method_53002(bytes.length).method_52983(bytes);
    }

    public class_2540 method_52979(byte[] bytes) {
        in.get(bytes);
        return this;
    }

    public int readInt() {
        return in.getInt();
    }

    public float readFloat() {
        return in.getFloat();
    }

    public boolean readBoolean() {
        return in.get() != 0;
    }

    public String method_19772() {
        byte[] bytes = new byte[readInt()];
        method_52979(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
