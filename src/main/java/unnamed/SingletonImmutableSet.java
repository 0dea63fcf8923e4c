/*
 * Immutable set holding exactly one non-null element. Size, hashing, containment, copying and
 * printing all work directly from that element, with no backing collection.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet extends Version {
    public final transient Object element;

    public SingletonImmutableSet(Object obj) {
        // getClass throws NullPointerException on a null argument, so null can never be stored.
        obj.getClass();
        this.element = obj;
    }

    @Override
    public final FixedList asList() {
        EmptyListIterator emptyListIterator = FixedList.EMPTY_ITERATOR;
        Object[] objArr = {this.element};
        ArrayChecks.checkNotNull(1, objArr);
        return FixedList.fromArray(1, objArr);
    }

    @Override
    public final int copyInto(Object[] objArr) {
        // Writes at index 0 and returns 1, so the caller's array needs at least one slot.
        objArr[0] = this.element;
        return 1;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.element.equals(obj);
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash equals the element's hash, which matches the sum-of-hashes rule for sets.
        return this.element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return singletonIterator();
    }

    @Override
    public final ReadOnlyIterator singletonIterator() {
        return new SingleItemIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        String obj = this.element.toString();
        // Sizes the builder for the element's text plus the two brackets.
        int o = ArrayCapacity.capacity(2, obj);
        StringBuilder sb = new StringBuilder(o);
        sb.append('[');
        sb.append(obj);
        sb.append(']');
        return sb.toString();
    }
}
