/*
 * Plain immutable pair; nothing here checks that start is in range or that text is non-null.
 */
package unnamed;

/**
 * A header in the grid: the first visible position it covers and its heading text (a date or a
 * rating).
 */
public final class Section {
    public final int start;
    public final String text;

    public Section(int start, String text) {
        this.start = start;
        this.text = text;
    }
}
