package unnamed;

/**
 * The eight QR data masks, numbered 1..8 for mask patterns 000..111. A module at (row i, column j)
 * is masked when its pattern's condition holds.
 */
public final class MaskUtil {
    public static int[] maskValues(int count) {
        int[] values = new int[count];
        for (int k = 0; k < count; k++)
            values[k] = k + 1;
        return values;
    }

    public static boolean isMasked(int mask, int i, int j) {
        switch (mask) {
            case 1: return ((i + j) & 1) == 0;
            case 2: return (i & 1) == 0;
            case 3: return j % 3 == 0;
            case 4: return (i + j) % 3 == 0;
            case 5: return (((i / 2) + (j / 3)) & 1) == 0;
            case 6: return (i * j) % 6 == 0;
            case 7: return ((i * j) % 6) < 3;
            case 8: return ((i + j + ((i * j) % 3)) & 1) == 0;
            default: throw new IllegalArgumentException("mask " + mask);
        }
    }
}
