/*
 * Builds lowercase hex text for byte ranges and ints, and gives a plain null check.
 */
package unnamed;

/**
 * Hex text of bytes and ints, for logs.
 */
public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static char[] bytesToHex(byte[] bytes, int offset, int length) {
        // Each byte yields two characters, so length 3 gives a six-character array.
        char[] chars = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masking turns the signed byte into 0 to 255; byte -85 becomes 171, which gives the
            // characters 'a' and 'b'.
            int value = bytes[offset + i] & 0xFF;
            chars[2 * i] = DIGITS[value >>> 4];
            chars[2 * i + 1] = DIGITS[value & 0x0F];
        }
        return chars;
    }

    public static String toHex(byte[] bytes, int offset, int length) {
        return new String(bytesToHex(bytes, offset, length));
    }

    public static String intToHex(int value) {
        return Integer.toHexString(value);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
