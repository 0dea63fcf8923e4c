/*
 * Base for read-only collections. Every mutator throws UnsupportedOperationException. toArray
 * relies on hooks a subclass supplies: either a backing array with start and end indexes, or
 * copyInto, which writes the elements into a given array.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollection
extends AbstractCollection
implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public abstract int copyInto(Object[] array);

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public abstract Object[] getBackingArray();

    public abstract int getEnd();

    public int getStart() {
        return 0;
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean isPartial() {
        return true;
    }

    @Override
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Spliterator spliterator() {
        // 1296 is 1024 + 256 + 16, the Spliterator IMMUTABLE, NONNULL and ORDERED characteristics.
        return Spliterators.spliterator(this, 1296);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        // A null array fails with NullPointerException before any work.
        array.getClass();
        int size = this.size();
        int length = array.length;
        // When the array is too small, the result is a new array of the caller's runtime type.
        // With a backing array it is the slice from getStart to getEnd, so a subclass must keep
        // that range equal to size().
        if (length < size) {
            Object[] backing = this.getBackingArray();
            if (backing != null) {
                int start = this.getStart();
                int end = this.getEnd();
                Class type = array.getClass();
                return Arrays.copyOfRange(backing, start, end, type);
            }
            if (length != 0) {
                array = Arrays.copyOf(array, 0);
            }
            // Example: size 3 and a String[1] give a String[3], which copyInto then fills.
            Object[] copy = Arrays.copyOf(array, size);
            this.copyInto(copy);
            return copy;
        }
        if (length > size) {
            // A larger array gets null right after the last element, as Collection.toArray
            // requires.
            array[size] = null;
            this.copyInto(array);
            return array;
        }
        this.copyInto(array);
        return array;
    }

    @Override
    public final Object[] toArray() {
        // An empty collection returns the shared EMPTY_ARRAY itself; any other collection gets a
        // new Object[].
        return this.toArray(EMPTY_ARRAY);
    }
}
