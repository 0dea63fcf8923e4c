/*
 * An immutable record of one finder pattern candidate; count is fixed per instance, so a further
 * confirmation needs a new object.
 */
package unnamed;

/**
 * A QR finder pattern candidate: its centre, the module size estimated there, and how many scan
 * lines confirmed it.
 */
public final class FinderPattern {
    public final float x;
    public final float y;
    public final float moduleSize;
    public final int count;

    public FinderPattern(float x, float y, float moduleSize, int count) {
        this.x = x;
        this.y = y;
        this.moduleSize = moduleSize;
        this.count = count;
    }
}
