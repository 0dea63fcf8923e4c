/*
 * Cursor over a received byte array: asText consumes a NUL-terminated UTF-8 string and moves
 * position, and formatBytes turns bytes into text for logs.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The bytes of a characteristic value with a read position, as the BLE profiles receive them.
 */
public final class VendorRequest {
    public byte[] data;
    public int position;
    public int length;

    public VendorRequest() {
    }

    /**
     * The bytes from the read position up to the first NUL, as text.
     */
    public String asText() {
        int end = this.position;
        // Scans to the first NUL or to the end of the array, whichever comes first, so a missing
        // terminator takes the rest of the array.
        while (end < this.data.length && this.data[end] != 0) {
            end++;
        }
        String text = new String(this.data, this.position, end - this.position, StandardCharsets.UTF_8);
        // position stops on the NUL itself, not after it; e.g. "AB\0C" read from 0 gives "AB" and
        // leaves position at 2.
        this.position = end;
        return text;
    }

    /**
     * The bytes as hex digits, for log lines; null gives an empty string.
     */
    public static String formatBytes(byte[] bytes) {
        return bytes == null ? "" : HexUtils.toHex(bytes, 0, bytes.length);
    }
}
