/*
 * Encodes and decodes the 15-bit QR format word; decode tries all 32 code words against both
 * readings.
 */
package unnamed;

/**
 * A QR symbol's format information: error correction level and data mask. The 15 bits are a
 * BCH(15,5) code of the 5 data bits, XORed with the mask 0x5412; a reading with up to 3 wrong bits
 * still decodes.
 */
public final class FormatInformation {
    public static final int FORMAT_INFO_MASK = 0x5412;
    public final int errorCorrectionLevel;
    public final int dataMask;

    public FormatInformation(int data) {
        // Bits 4 and 3 give the level and bits 2 to 0 the mask; data 0b10101 gives level 2, mask
        // 5.
        this.errorCorrectionLevel = (data >> 3) & 0x03;
        this.dataMask = data & 0x07;
    }

    /**
     * The 15-bit code word of 5 data bits, masked as stored in a symbol.
     */
    public static int encode(int data) {
        int value = data << 10;
        // generator polynomial x^10 + x^8 + x^5 + x^4 + x^2 + x + 1
        for (int bit = 14; bit >= 10; bit--) {
            if ((value & (1 << bit)) != 0)
                value ^= 0x537 << (bit - 10);
        }
        // The division cleared the high bits of value, so OR with data << 10 places the data bits
        // above the remainder.
        return ((data << 10) | value) ^ FORMAT_INFO_MASK;
    }

    /**
     * The format whose code word is closest to either reading (both copies of the symbol), or null
     * when none is within 3 bits.
     */
    public static FormatInformation decode(int first, int second) {
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int data = 0; data < 32; data++) {
            int code = encode(data);
            // An exact match on either reading returns at once.
            if (code == first || code == second)
                return new FormatInformation(data);
            // Each candidate scores by the nearer of the two readings; a tie keeps the lower data
            // value because the test is strict.
            int distance = Math.min(Integer.bitCount(first ^ code), Integer.bitCount(second ^ code));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = data;
            }
        }
        // More than 3 differing bits rejects the read.
        return bestDistance <= 3 ? new FormatInformation(best) : null;
    }
}
