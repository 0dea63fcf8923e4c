/*
 * Holds two immutable floats. The int constructor widens both, so (3, 4) becomes (3.0f, 4.0f).
 */
package unnamed;

/**
 * A point of two coordinates: a gradient stop (colour, position) or a pattern point (x, row).
 */
public final class ColorStop {
    public final float x;
    public final float y;

    public ColorStop(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public ColorStop(int x, int y) {
        this((float) x, (float) y);
    }
}
