/*
 * Builds two 93-entry tables indexed by character code. ESCAPE_STRINGS holds replacement text and
 * ESCAPE_FLAGS a marker per code. Codes below 32 are marked 1 unless one of seven codes overrides
 * that.
 */
package unnamed;

public abstract class JsonEscapes {
    public static final String[] ESCAPE_STRINGS;
    public static final byte[] ESCAPE_FLAGS;

    static {
        int i;
        String[] strings = new String[93];
        for (i = 0; i < 32; ++i) {
            // Each code below 32 maps to its four lowercase hex digits, so 31 becomes 001f.
            strings[i] = "" + JsonEscapes.toHexDigit(i >> 12) + JsonEscapes.toHexDigit(i >> 8) + JsonEscapes.toHexDigit(i >> 4) + JsonEscapes.toHexDigit(i);
        }
        strings[34] = "\\\"";
        strings[92] = "\\\\";
        strings[9] = "";
        strings[8] = "";
        strings[10] = "";
        strings[13] = "";
        strings[12] = "";
        ESCAPE_STRINGS = strings;
        byte[] flags = new byte[93];
        for (i = 0; i < 32; ++i) {
            flags[i] = 1;
        }
        flags[34] = 34;
        flags[92] = 92;
        flags[9] = 116;
        flags[8] = 98;
        flags[10] = 110;
        flags[13] = 114;
        flags[12] = 102;
        ESCAPE_FLAGS = flags;
    }

    public static final char toHexDigit(int value) {
        value &= 0xF;
        // Example: 11 gives 11 + 87 = 98, the letter b; 7 gives 55, the digit 7.
        char c = value < 10 ? (char)(value + 48) : (char)(value + 87);
        return c;
    }
}
