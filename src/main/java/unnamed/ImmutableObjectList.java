/*
 * Fixed-size read-only list over an array whose first size slots are the elements. get
 * bounds-checks against size and rejects a null slot. copyInto copies the first size elements to
 * the start of the target and returns that count. EMPTY wraps a zero-length array.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectList extends ReadOnlyList {
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(0, new Object[0]);
    public final transient Object[] array;
    public final transient int size;

    public ImmutableObjectList(int size, Object[] elements) {
        super((byte) 0);
        this.array = elements;
        this.size = size;
    }

    @Override
    public final Object[] backingArray() {
        return this.array;
    }

    @Override
    public final int startIndex() {
        return 0;
    }

    @Override
    public final int endIndex() {
        return this.size;
    }

    @Override
    public final int copyInto(Object[] target) {
        Object[] source = this.array;
        int count = this.size;
        // The target must hold at least size elements, or arraycopy throws.
        System.arraycopy(source, 0, target, 0, count);
        return count;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkIndex(i, this.size);
        Object obj = this.array[i];
        // A null slot makes get throw NullPointerException instead of returning null.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
