/*
 * A growable, random-access list that keeps its elements in array[0..size) and treats any slots
 * past size as spare capacity. Every mutator calls the inherited ensureMutable before it changes
 * anything, then increments modCount. When the array is full, add gets the new length from
 * ExceptionFactory.growCapacity. remove shifts the tail left in place. mutableCopyWithCapacity
 * builds a new mutable list over a copied array. EMPTY_LIST is one shared instance over a
 * zero-length array, created with isMutable false.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.RandomAccess;

public final class ArrayBackedList extends MutabilityCheckedList implements RandomAccess {

    /**
     * Count of live elements, which must stay between 0 and array.length; get, set, remove and
     * equals read only below it.
     */
    public int size;

    public Object[] array;

    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Shares EMPTY_ARRAY with size 0, so adding to it would need a new array, and its false flag
     * sends mutators through ensureMutable's immutable path.
     */
    public static final ArrayBackedList EMPTY_LIST;

    static {
        EMPTY_LIST = new ArrayBackedList(EMPTY_ARRAY, 0, false);
    }

    /**
     * The given array is stored as is, not copied, so the caller must pass size <= data.length and
     * must not keep writing to data afterwards.
     */
    public ArrayBackedList(Object[] data, int size, boolean isMutable) {
        super(isMutable);
        this.array = data;
        this.size = size;
    }

    @Override
    public boolean add(Object element) {
        ensureMutable();
        int currentSize = this.size;
        int arrayLength = this.array.length;
        // Grows only when every slot is used, for example size 10 in an array of length 10;
        // otherwise the next free slot is size.
        if (currentSize == arrayLength) {
            int newLength = ExceptionFactory.growCapacity(arrayLength, 3, 2, 1, 10);
            Object[] newArray = Arrays.copyOf(this.array, newLength);
            this.array = newArray;
        }
        this.array[this.size++] = element;
        modCount++;
        return true;
    }

    @Override
    public void add(int index, Object element) {
        ensureMutable();
        // index may equal size, which appends after the last element.
        if (index >= 0 && index <= this.size) {
            Object[] oldArray = this.array;
            int oldLength = oldArray.length;
            int newLength;
            if (this.size < oldLength) {
                // There is spare room, so the block [index, size) shifts right by one in place;
                // arraycopy copies overlapping ranges correctly.
                System.arraycopy(oldArray, index, oldArray, index + 1, this.size - index);
            } else {
                // The array is full, so a larger array is built in one pass: the prefix before
                // index and the tail after it are copied around a gap at index.
                newLength = ExceptionFactory.growCapacity(oldLength, 3, 2, 1, 10);
                Object[] newArray = new Object[newLength];
                System.arraycopy(this.array, 0, newArray, 0, index);
                System.arraycopy(this.array, index, newArray, index + 1, this.size - index);
                this.array = newArray;
            }
            this.array[index] = element;
            this.size++;
            modCount++;
            return;
        }
        // An out-of-range index builds a message from size and index and hands it to
        // Transformer.indexOutOfBounds; the list is not changed.
        String message = MessageBuilder.compose(this.size, index, (byte) 13, "Index:", ", Size:");
        Transformer.indexOutOfBounds(message);
    }

    @Override
    public Object get(int index) {
        checkIndex(index);
        Object[] currentArray = this.array;
        Object value = currentArray[index];
        return value;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based formula as List.hashCode over live elements only, calling
        // hashCode on each element; for element hashes 2 and 3 it gives (1*31+2)*31+3 = 1026.
        int computedHash = 1;
        int currentSize = this.size;
        int i;
        for (i = 0; i < currentSize; ++i) {
            Object element = this.array[i];
            computedHash = computedHash * 31 + element.hashCode();
        }
        return computedHash;
    }

    @Override
    public Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        Object removedObject;
        Object[] currentArray = this.array;
        Object object = currentArray[index];
        removedObject = object;
        int currentSize = this.size;

        // tailIndex is the last live position, and only the elements after index move left by one;
        // for size 5 and index 2 it copies positions 3 and 4 down to 2 and 3, and removing the
        // last element copies nothing.
        int tailIndex = currentSize - 1;
        int remaining = tailIndex - index;
        if (index < tailIndex) {
            System.arraycopy(currentArray, 1 + index, currentArray, index, remaining);
        }
        currentSize = this.size - 1;
        this.size = currentSize;
        modCount++;
        return removedObject;
    }

    /**
     * Valid indexes are 0 to size-1, so an empty list rejects every index.
     */
    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            String message = MessageBuilder.compose(this.size, index, (byte) 13, "Index:", ", Size:");
            Transformer.indexOutOfBounds(message);
        }
    }

    @Override
    public Object set(int index, Object element) {
        ensureMutable();
        checkIndex(index);
        Object[] currentArray = this.array;
        Object previousValue = currentArray[index];
        currentArray[index] = element;
        modCount++;
        return previousValue;
    }

    /**
     * Checks identity first, then that the argument is a List; lists without RandomAccess go to
     * the superclass comparison, and random-access lists are compared by size and then element by
     * element.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (object == this) {
            return result;
        }
        if (!(object instanceof List)) {
            return false;
        }
        if (!(object instanceof RandomAccess)) {
            return super.equals(object);
        }
        List other = (List) object;
        int size = this.size;
        int otherSize = other.size();
        if (size != otherSize) {
            return false;
        }
        // Another ArrayBackedList is read straight from its array; any other random-access list is
        // read through get(i).
        if (object instanceof ArrayBackedList) {
            ArrayBackedList list = (ArrayBackedList) object;
            int i;
            for (i = 0; i < this.size; ++i) {
                Object a = this.array[i];
                Object b = list.array[i];
                if (!a.equals(b)) {
                    return false;
                }
            }
            return result;
        } else {
            for (int i = 0; i < this.size; ++i) {
                Object a = this.array[i];
                Object b = other.get(i);
                if (!a.equals(b)) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public ResizableList mutableCopyWithCapacity(int capacity) {
        // capacity must be at least size so that every live element fits; 0 is only possible when
        // size is 0 and then reuses EMPTY_ARRAY. For size 3 and capacity 10 the copy has length 10
        // with the first 3 slots filled, and the result is always mutable.
        if (capacity >= this.size) {
            Object[] newArray;
            if (capacity == 0) {
                newArray = EMPTY_ARRAY;
            } else {
                newArray = Arrays.copyOf(array, capacity);
            }
            return new ArrayBackedList(newArray, size, true);
        }
        // A capacity below size goes to ErrorLogger.illegalArgument, and null is returned if that
        // call comes back.
        ErrorLogger.illegalArgument();
        return null;
    }

}
