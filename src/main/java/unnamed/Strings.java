/*
 * Vendor numbers start at 1 while positions start at 0, so ordinalOf(16) gives 15 and values(16)
 * gives 1 through 16; join and concat build plain text by string concatenation.
 */
package unnamed;

/**
 * The camera vendors as numbers 1..16 (1 unknown, 2 Canon, 3 Nikon, 4 Sony, 5 Fuji, 6 Panasonic,
 * 7 Samsung, 8 Vtech, 9 HP, 10 Kodak, 11 Ricoh, 12 Olympus, 13 Polaroid, 14 Casio, 15 Pentax,
 * 16 GoPro), and small string helpers.
 */
public final class Strings {
    /**
     * The position of a vendor in the list, 0 for vendor 1.
     */
    public static int ordinalOf(int vendor) {
        return vendor - 1;
    }

    /**
     * All vendor numbers 1..count.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        // values(0) returns an empty array; a negative count throws NegativeArraySizeException.
        for (int i = 0; i < count; i++)
            values[i] = i + 1;
        return values;
    }

    /**
     * prefix + first + separator + second, e.g. (13, 11, "", " ") gives "13 11".
     */
    public static String join(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
