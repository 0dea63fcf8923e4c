/*
 * Exposes a read-only list view over a backing array whose values sit in pairs. Each index reads
 * either the first or the second entry of its pair, chosen by whether the offset given to the
 * constructor was non-zero.
 */
package unnamed;

import java.util.Objects;

public final class ArrayViewList extends ReadOnlyList {
    public final transient Object[] elements;
    public final transient boolean oddOffset;
    public final transient int size;

    public ArrayViewList(Object[] elements, int offset, int size) {
        super((byte)1);
        this.elements = elements;
        // Only zero versus non-zero matters here, so an offset of 1 and an offset of 5 select the
        // same entry of each pair.
        this.oddOffset = offset != 0;
        this.size = size;
    }

    @Override
    public final Object get(int index) {
        no2.y(index, this.size);
        // Elements are stored in pairs; the flag selects the second entry of each pair.
        int offset = index + index + (this.oddOffset ? 1 : 0);
        Object elem = elements[offset];
        // A null entry raises NullPointerException here instead of being returned to the caller.
        Objects.requireNonNull(elem);
        return elem;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
