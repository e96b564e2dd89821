// Stand-in for Minecraft 1.21.1's ByteBufCodecs: the wire formats the mod's packets use.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((buffer, value) -> buffer.writeBoolean(value), ByteBuf::readBoolean);

    /** Seven bits per byte, high bit set while more bytes follow. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int remaining = value;
        while ((remaining & -128) != 0) {
            buffer.writeByte(remaining & 127 | 128);
            remaining >>>= 7;
        }
        buffer.writeByte(remaining);
    }, buffer -> {
        int result = 0;
        int shift = 0;
        byte current;
        do {
            current = buffer.readByte();
            result |= (current & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
        } while ((current & 128) != 0);
        return result;
    });

    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of((buffer, value) -> buffer.writeInt(value), ByteBuf::readInt);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of((buffer, value) -> buffer.writeDouble(value), ByteBuf::readDouble);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of((buffer, value) -> buffer.writeFloat(value), ByteBuf::readFloat);

    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    /** A VarInt byte length, then UTF-8 bytes; longer text than maxLength characters is an encode error. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) {
                // Throws IllegalArgumentException here and on decode, unlike Minecraft, which
                // throws Netty's EncoderException and DecoderException.
                throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = VAR_INT.decode(buffer);
            // No check for a negative length, unlike Minecraft, which rejects it, so here it fails
            // when the byte array is made.
            if (length > maxLength * 3) {
                throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
            }
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            String value = new String(bytes, StandardCharsets.UTF_8);
            if (value.length() > maxLength) {
                throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
            }
            return value;
        });
    }
}
