/*
 * Maps a vendor number to a USB vendor id through a fixed table, and offers two one-line helpers
 * for builder sizes and index error messages.
 */
package unnamed;

import java.util.List;

/**
 * USB vendor ids of the camera vendors (numbered as in Strings), and small helpers for sizes and
 * index errors.
 */
public final class ArrayCapacity {
    /**
     * The USB vendor id of a vendor number; -1 for "unknown" and numbers outside 1..16.
     */
    public static int vendorIdOf(int vendor) {
        // Vendor 1 also falls to the default and returns -1 like any unlisted number, so callers
        // must check for -1 before matching a device.
        switch (vendor) {
            case 2: return 0x04A9;  // Canon
            case 3: return 0x04B0;  // Nikon
            case 4: return 0x054C;  // Sony
            case 5: return 0x04CB;  // Fujifilm
            case 6: return 0x04DA;  // Panasonic
            case 7: return 0x04E8;  // Samsung
            case 8: return 0x0F88;  // VTech
            case 9: return 0x03F0;  // HP
            case 10: return 0x040A; // Kodak
            case 11: return 0x05CA; // Ricoh
            case 12: return 0x07B4; // Olympus
            case 13: return 0x0546; // Polaroid
            case 14: return 0x07CF; // Casio
            case 15: return 0x0A17; // Pentax
            case 16: return 0x2672; // GoPro
            default: return -1;
        }
    }

    /**
     * The length of text plus extra characters, for sizing a StringBuilder.
     */
    public static int capacity(int extra, String text) {
        // For example capacity(2, "abc") gives 5; a null text throws NullPointerException.
        return text.length() + extra;
    }

    public static IndexOutOfBoundsException indexError(int index, List list) {
        // The exception is returned, not thrown, so the caller writes the throw; index 5 on a
        // 3-item list gives the message "Index: 5, Size: 3".
        return new IndexOutOfBoundsException("Index: " + index + ", Size: " + list.size());
    }
}
