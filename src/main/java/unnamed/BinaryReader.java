/*
 * Helpers for reading binary data. Two static methods read or skip a requested byte count on an
 * InputStream despite short reads, and the instance methods decode numbers and text from the
 * buffer field. Only readIntWithSign honors littleEndian, while readUnsignedBigEndian is always
 * big-endian. The buffer must be set before any instance method is used.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public abstract class BinaryReader {
    public byte[] buffer;
    public boolean complete;
    public boolean littleEndian;

    /**
     * Compares each character with the byte read as an unsigned value from 0 to 255, so only
     * characters up to U+00FF can match. Offset plus the string length must stay inside data, and
     * an empty string always matches.
     */
    public static boolean regionMatches(byte[] data, int offset, String expected) {
        for (int i = 0; i < expected.length(); i++) {
            if (((char) (data[offset + i] & 255)) != expected.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads until at least min bytes have arrived or the stream ends, never more than max. For
     * example, min 4 and max 10 with reads of 3 and then 5 stops after the second read and returns
     * 8. Bad bounds are reported and return 0.
     */
    public static int readFully(InputStream inputStream, byte[] buffer, int offset, int min, int max) throws IOException {
        if (max < 0 || min > max) {
            ControlMessage.reportInvalidArgument(AnchorTypes.formatBounds(min, max, "Invalid parameters minBytes = ", ""));
            return 0;
        }
        int bytes = max;
        if (max > 0) {
            int read;
            do {
                read = inputStream.read(buffer, offset, bytes);
                if (read > 0) {
                    offset += read;
                    bytes -= read;
                    min -= read;
                }
                if (min <= 0) {
                    break;
                }
            } while (read >= 0);
        }
        return max - bytes;
    }

    /**
     * When skip() moves nothing, one read() tells the end of the stream (stop) apart from a stall
     * (count one byte). Returns the bytes actually skipped, or 0 for a non-positive count.
     */
    public static long skipFully(InputStream inputStream, long count) throws IOException {
        long skip;
        long remaining = count;
        if (count > 0) {
            do {
                skip = inputStream.skip(remaining);
                if (skip < 1) {
                    skip = inputStream.read() != -1 ? 1L : skip;
                }
                remaining -= skip;
                if (remaining <= 0) {
                    break;
                }
            } while (skip > 0);
        }
        return count - remaining;
    }

    /**
     * Unsigned big-endian: for example, the bytes 0x01 0x02 give 258.
     */
    public final int readUnsignedBigEndian(int offset, int bytes) {
        int result = 0;
        for (int i = 0; i < bytes; i++) {
            result = (result << 8) + (this.buffer[offset + i] & 255);
        }
        return result;
    }

    public final String readString(int offset, int length) {
        try {
            return new String(this.buffer, offset, length, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public final int readIntWithSign(int offset, int length, boolean signed) {
        int result;
        byte[] data = this.buffer;
        if (this.littleEndian) {
            result = 0;
            int shift = 0;
            // Little-endian reading stops at the end of the buffer; big-endian reading below does
            // not check bounds.
            for (int i = offset; i < offset + length && i < data.length; i++) {
                result += (data[i] & 255) << shift;
                shift += 8;
            }
        } else {
            result = 0;
            for (int i = 0; i < length; i++) {
                result = (result << 8) + (data[offset + i] & 255);
            }
        }
        // Two's-complement adjustment: for length 2, the value 0xFFFE has bit 0x8000 set, so
        // 0x10000 is subtracted, giving -2.
        if (signed) {
            int signBit = 1 << ((length * 8) - 1);
            if ((result & signBit) > 0) {
                result -= signBit << 1;
            }
        }
        return result;
    }
}
