/*
 * Stores a rectangular bit grid in one row-major boolean array.
 */
package unnamed;

/**
 * A width x height grid of bits, e.g. the modules of a QR symbol (true = dark).
 */
public final class BitMatrix {
    public final int width;
    public final int height;
    public final boolean[] bits;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.bits = new boolean[width * height];
    }

    public boolean get(int x, int y) {
        // The index is y * width + x, so (3, 2) in a 21-wide grid is 45; x is not checked against
        // width, only the array bounds are.
        return bits[y * width + x];
    }

    public void set(int x, int y) {
        bits[y * width + x] = true;
    }

    /**
     * Toggles one bit in place; applying it twice restores the value.
     */
    public void flip(int x, int y) {
        bits[y * width + x] = !bits[y * width + x];
    }
}
