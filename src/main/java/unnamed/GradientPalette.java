/*
 * Pairs a key with a channel array and two color stops built at one shared position; equality and
 * hashing use only key, so palettes with equal keys count as the same entry in hash collections.
 */
package unnamed;

public final class GradientPalette {
    public final int key;
    public final int[] channels;
    public final ColorStop[] stops;

    public GradientPalette(int key, int firstColor, int secondColor, int position, int[] channels) {
        this.key = key;
        this.channels = channels;
        this.stops = new ColorStop[]{
            new ColorStop(firstColor, position),
            new ColorStop(secondColor, position)
        };
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof GradientPalette)) {
            return false;
        }
        return ((GradientPalette) other).key == this.key;
    }

    @Override
    public final int hashCode() {
        return this.key;
    }
}
