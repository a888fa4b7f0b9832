// Stand-in for Minecraft's FriendlyByteBuf (not served here): bytes written, then read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] bytes;
    private int readIndex;

    // writeVarInt: seven bits a byte, low bits first, the top bit marking that more follow.
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    // readVarInt
    public int m_130242_() {
        if (bytes == null) {
            bytes = written.toByteArray();
        }
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (readIndex >= bytes.length) {
                throw new IndexOutOfBoundsException("Read past the end of the buffer");
            }
            byte next = bytes[readIndex++];
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }
}
