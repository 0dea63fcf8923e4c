/*
 * Implements an array-backed object list. Elements occupy array[0..size), and any slots after them
 * are spare capacity. Every mutating method first calls checkMutable and then bumps modCount. When
 * the array is full, CapacityUtils.grow picks the new length. EMPTY_LIST is a shared immutable
 * instance over a zero-length array.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends AbstractMutableList implements RandomAccess {

    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Built with isMutable false, so mutating calls on this shared instance go through
     * checkMutable's rejection path.
     */
    public static final ObjectArrayList EMPTY_LIST = new ObjectArrayList(EMPTY_ARRAY, 0, false);
    public Object[] array;

    public int size;

    public ObjectArrayList(Object[] array, int size, boolean isMutable) {
        super(isMutable);
        this.array = array;
        this.size = size;
    }

    @Override
    public final void add(int index, Object element) {
        checkMutable();
        if (index >= 0) {
            // An index equal to size is accepted and appends.
            if (index <= this.size) {
                int index2 = index + 1;
                Object[] array = this.array;
                int length = array.length;
                // When there is room, the tail shifts right in place. For example, with size 3,
                // adding at 1 moves the two elements at 1..2 to 2..3.
                if (this.size < length) {
                    System.arraycopy(array, index, array, index2, this.size - index);
                } else {
                    // When full, the prefix and tail are copied into the new array with a one-slot
                    // gap left at index.
                    Object[] objArr = new Object[CapacityUtils.grow(length, 3, 2, 1, 10)];
                    System.arraycopy(this.array, 0, objArr, 0, index);
                    System.arraycopy(this.array, index, objArr, index2, this.size - index);
                    this.array = objArr;
                }
                this.array[index] = element;
                this.size++;
                this.modCount++;
                return;
            }
        }
        ExceptionFactory.throwIndexError(ObjectUtils.concat(this.size, index, (byte) 13, "Index:", ", Size:"));
    }

    @Override
    public final boolean add(Object element) {
        checkMutable();
        int i = this.size;
        Object[] array = this.array;
        if (i == array.length) {
            final int length;
            int length2 = array.length;
            length = CapacityUtils.grow(length2, 3, 2, 1, 10);
            this.array = Arrays.copyOf(this.array, length);
        }
        array = this.array;
        int size = this.size;
        this.size = size + 1;
        array[size] = element;
        this.modCount++;
        return true;
    }

    public final void checkIndex(int index) {
        if (index >= 0 && index < this.size) {
            return;
        }
        ExceptionFactory.throwIndexError(ObjectUtils.concat(this.size, index, (byte) 13, "Index:", ", Size:"));
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return this.array[index];
    }


    @Override
    public final ImmutableList copyWithCapacity(int capacity) {
        // The capacity must cover the current size or the call fails. A capacity of 0 is possible
        // only when the list is empty, and it reuses the shared empty array. The copy is mutable.
        if (capacity >= this.size) {
            Object[] copyOf;
            if (capacity == 0) {
                copyOf = EMPTY_ARRAY;
            } else {
                copyOf = Arrays.copyOf(this.array, capacity);
            }
            return new ObjectArrayList(copyOf, this.size, true);
        }
        ArgumentChecks.fail();
        return null;
    }

    @Override
    public final Object remove(int index) {
        checkMutable();
        checkIndex(index);
        Object[] array = this.array;
        Object value = array[index];
        // Removing the last element needs no shift.
        if (index < this.size - 1) {
            System.arraycopy(array, index + 1, array, index, this.size - index - 1);
        }
        this.size--;
        this.modCount++;
        return value;
    }

    @Override
    public final Object set(int index, Object element) {
        checkMutable();
        checkIndex(index);
        Object[] array = this.array;
        Object oldElement = array[index];
        array[index] = element;
        this.modCount++;
        return oldElement;
    }

    @Override
    public final int size() {
        return this.size;
    }


}
