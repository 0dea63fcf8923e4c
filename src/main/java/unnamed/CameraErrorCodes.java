/*
 * Reads and writes little-endian numbers and strings inside a window of a byte array, with every
 * offset counted from start, so one array can carry several views. All number readers build on
 * readLong, which assembles up to eight bytes from the highest down; the many other names with the
 * same result forward to it. The static helpers format codes and bytes as hex for logs and
 * headers. lastResultCode keeps the last transaction's result where any thread can read it.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * A byte buffer holding one PTP container, data set or event, read and written little-endian.
 * Offsets count from start, the first byte of this view into data. Subclasses that carry a
 * payload to send fill it in fillPayload, which the transport calls just before sending.
 */
public class CameraErrorCodes {
    /** Result code of the last completed transaction, 0x2001 on success. */
    public static volatile short lastResultCode;

    public final byte[] data;
    public final int start;
    /**
     * end is exclusive, so length() and size() both give end - start.
     */
    public final int end;

    public CameraErrorCodes(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * The array is kept, not copied, so writes through this view change the caller's bytes.
     */
    public CameraErrorCodes(byte[] data, int start, int length) {
        this.data = data;
        this.start = start;
        this.end = start + length;
    }

    public CameraErrorCodes(int size) {
        this(new byte[size]);
    }

    /** Writes the payload of an outgoing data phase; the plain buffer has nothing to add. */
    public void fillPayload() {
    }

    public static void setResultCode(short code) {
        lastResultCode = code;
    }

    public final int length() {
        return end - start;
    }

    public final int size() {
        return end - start;
    }

    public final int readByte(int offset) {
        return data[start + offset] & 0xFF;
    }

    public final int getByte(int offset) {
        return readByte(offset);
    }

    /** Reads count (1 to 4) bytes as an unsigned little-endian number. */
    public final int readSized(int offset, int count) {
        // The int cast keeps the low 32 bits, so four bytes FF FF FF FF come back as -1.
        return (int) readLong(offset, count);
    }

    public final int readField(int offset, int count) {
        return readSized(offset, count);
    }

    public final int readBits(int offset, int count) {
        return readSized(offset, count);
    }

    public final int readValue(int offset, int count) {
        return readSized(offset, count);
    }

    public final int getValue(int offset, int count) {
        return readSized(offset, count);
    }

    public final int getValue(int offset) {
        return readInt(offset);
    }

    /** Reads count (1 to 8) bytes as an unsigned little-endian number. */
    public final long readLong(int offset, int count) {
        long value = 0;
        // Starts at the last byte and shifts it up each round, so the bytes 01 20 give 0x2001.
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (data[start + offset + i] & 0xFF);
        }
        return value;
    }

    public final long readUnsigned(int offset, int count) {
        return readLong(offset, count);
    }

    public final long readLong(int offset) {
        return readLong(offset, 8);
    }

    public final long readLong64(int offset) {
        return readLong(offset, 8);
    }

    public final long getLong(int offset) {
        return readLong(offset, 8);
    }

    public final short readShort(int offset) {
        // The cast keeps 16 bits, so 0xFFFF reads as -1; mask with 0xFFFF for the unsigned value.
        return (short) readLong(offset, 2);
    }

    public final short getShort(int offset) {
        return readShort(offset);
    }

    public final int readInt(int offset) {
        return (int) readLong(offset, 4);
    }

    public final int getInt(int offset) {
        return readInt(offset);
    }

    public final byte[] readBytes(int offset, int count) {
        byte[] out = new byte[count];
        System.arraycopy(data, start + offset, out, 0, count);
        return out;
    }

    public final byte[] getBytes(int offset, int count) {
        return readBytes(offset, count);
    }

    /** The character count byte that starts a PTP string. */
    public final int readCharCount(int offset) {
        return readByte(offset);
    }

    /** A PTP string: a count byte, then that many UTF-16LE units including the final 0. */
    public final String readString(int offset) {
        // For example count 3 with units 'H', 'i' and 0 yields "Hi"; the loop ends at a 0 unit or
        // after count units.
        int count = readCharCount(offset);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Units start one byte after the count byte and take two bytes each.
            char c = (char) readShort(offset + 1 + i * 2);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** UTF-16LE characters up to a 0 unit or the end of the buffer. */
    public final String getString(int offset) {
        StringBuilder sb = new StringBuilder();
        // pos + 1 < length() keeps both bytes of a unit inside the view; an odd last byte is
        // ignored.
        for (int pos = offset; pos + 1 < length(); pos += 2) {
            char c = (char) readShort(pos);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public final String readWideString(int offset) {
        return getString(offset);
    }

    /** ASCII characters up to a 0 byte or the end of the buffer. */
    public final String readFixedString(int offset) {
        int pos = offset;
        // With no 0 byte the scan stops at the view's end, so an unterminated field still yields
        // its bytes.
        while (pos < length() && data[start + pos] != 0) {
            pos++;
        }
        // US_ASCII turns bytes above 0x7F into the replacement character.
        return new String(data, start + offset, pos - offset, StandardCharsets.US_ASCII);
    }

    /** First offset at or after from where pattern starts, or -1. */
    public final int indexOf(int from, byte[] pattern) {
        // The bound keeps a match from running past the view's end, so a pattern longer than the
        // view gives -1 at once.
        for (int pos = from; pos + pattern.length <= length(); pos++) {
            int i = 0;
            while (i < pattern.length && data[start + pos + i] == pattern[i]) {
                i++;
            }
            if (i == pattern.length) {
                return pos;
            }
        }
        return -1;
    }

    public final void putByte(int offset, byte value) {
        data[start + offset] = value;
    }

    public final void putShort(int offset, short value) {
        data[start + offset] = (byte) value;
        // Low byte first, the order every reader here expects.
        data[start + offset + 1] = (byte) (value >> 8);
    }

    /**
     * Not final, so a subclass may change how ints are written.
     */
    public void putInt(int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[start + offset + i] = (byte) (value >> (8 * i));
        }
    }

    public final void putBytes(int offset, byte[] bytes) {
        System.arraycopy(bytes, 0, data, start + offset, bytes.length);
    }

    /** UTF-16LE characters followed by a 0 unit. */
    public final void putString(int offset, String value) {
        // Writes 2 * (length + 1) bytes with no count byte in front, unlike the layout readString
        // reads.
        for (int i = 0; i < value.length(); i++) {
            putShort(offset + i * 2, (short) value.charAt(i));
        }
        putShort(offset + value.length() * 2, (short) 0);
    }

    /**
     * Puts the range in the device's byte order. The fields are written little-endian already,
     * which is the order PTP devices read, so the bytes stay as they are.
     */
    public static void swapBytes(byte[] bytes, int from, int to) {
    }

    public static String toHex(int value) {
        return Integer.toHexString(value);
    }

    /** A code as 0x and four hex digits, e.g. 0x2001. */
    public static String describe(int code) {
        // Masking shows a short code as four digits: a code held as -28328 prints 0x9158, not a
        // sign-extended value.
        return String.format("0x%04X", code & 0xFFFF);
    }

    public static String describeCode(int code) {
        return describe(code);
    }

    public static String logCode(int code) {
        return describe(code);
    }

    /** True for a response code of the PTP range 0x2000 to 0x2FFF. */
    public static boolean describeValue(int code) {
        // For example 0x2001 passes and 0x1001 fails; -1 masks to 0xF000 and fails too.
        return (code & 0xF000) == 0x2000;
    }

    public static String etagFor(int handle) {
        // The hex in quotes gives an HTTP entity tag, e.g. handle 255 gives "ff" in quotes.
        return "\"" + toHex(handle) + "\"";
    }

    public static char[] format(int value) {
        // Negative values print as their eight-digit two's complement, e.g. -1 gives FFFFFFFF.
        return String.format("%08X", value).toCharArray();
    }

    /** Two hex digits and a space per byte. */
    public static char[] hexDump(byte[] bytes, int from, int count) {
        StringBuilder sb = new StringBuilder();
        // from indexes the array itself, and the loop stops at the array's end even if count runs
        // past it.
        for (int i = from; i < from + count && i < bytes.length; i++) {
            sb.append(String.format("%02X ", bytes[i] & 0xFF));
        }
        return sb.toString().toCharArray();
    }

    public static char[] fillBuffer(byte[] bytes, int from, int count) {
        return hexDump(bytes, from, count);
    }

    public static String formatBytes(byte[] bytes, int from, int count) {
        // A null array gives an empty string rather than an exception.
        return bytes == null ? "" : new String(hexDump(bytes, from, count));
    }

    @Override
    public String toString() {
        // start is passed as the array index, so only this view's bytes are dumped.
        return formatBytes(data, start, length());
    }
}
