/*
 * Holds a version number and converts it to and from the 18-bit version information word;
 * forNumber checks the range 1..40, while decode only ever returns versions 7..40.
 */
package unnamed;

/**
 * A QR symbol version (1..40): the symbol is 17 + 4 * number modules wide. Versions 7 and up carry
 * their number as an 18-bit BCH(18,6) code; a reading with up to 3 wrong bits still decodes.
 */
public final class Version {
    public final int number;

    public Version(int number) {
        this.number = number;
    }

    public static Version forNumber(int number) {
        if (number < 1 || number > 40)
            throw new IllegalArgumentException("version " + number);
        return new Version(number);
    }

    /**
     * The 18-bit version information word of a version number.
     */
    public static int encode(int number) {
        // The number goes into the top 6 bits and is reduced by the generator, leaving a 12-bit
        // remainder; e.g. 7 leaves 0xC94, which gives 0x07C94.
        int value = number << 12;
        // generator polynomial x^12 + x^11 + x^10 + x^9 + x^8 + x^5 + x^2 + 1
        for (int bit = 17; bit >= 12; bit--) {
            if ((value & (1 << bit)) != 0)
                value ^= 0x1F25 << (bit - 12);
        }
        return (number << 12) | value;
    }

    public static Version decode(int bits) {
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        // All 34 candidates are compared by Hamming distance; on a tie the lower version stays,
        // since only a strictly smaller distance replaces the best.
        for (int number = 7; number <= 40; number++) {
            int distance = Integer.bitCount(bits ^ encode(number));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = number;
            }
        }
        // More than 3 differing bits returns null.
        return bestDistance <= 3 ? new Version(best) : null;
    }
}
