/*
 * Cuts one byte array into two copies at fixed offsets and returns them as a Pair.
 */
package unnamed;

import android.util.Pair;

import java.util.Arrays;

/**
 * Splits a pairing-stage message of the camera: byte 0 is the stage, the next 8 bytes the first
 * value, the remaining bytes the second (a shorter message leaves them empty).
 */
public final class AuthCodec {
    public static Pair<byte[], byte[]> parse(byte[] message) {
        int firstEnd = Math.min(message.length, 9);
        // The length check keeps copyOfRange(message, 1, 0) from throwing on an empty array; a
        // 12-byte message gives 8 bytes here and 3 in second, a 5-byte one gives 4 and none.
        byte[] first = message.length > 1 ? Arrays.copyOfRange(message, 1, firstEnd) : new byte[0];
        byte[] second = Arrays.copyOfRange(message, firstEnd, message.length);
        return new Pair<>(first, second);
    }
}
