/*
 * Growable list of primitive floats behind the boxed List API. array holds the elements and size
 * counts its used prefix, so capacity can exceed size. Each mutator first calls ensureMutable from
 * the base class, and Float arguments are unboxed on entry, so null or non-Float values throw
 * before any change. equals and hashCode compare raw float bits, while indexOf and contains use
 * ==.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends AbstractMutableList implements RandomAccess, ListWithCopy {
    public static final float[] EMPTY_ARRAY = new float[0];

    /**
     * Shared empty instance built with false for the base flag; copies pass true.
     */
    public static final FloatArrayList EMPTY = new FloatArrayList(EMPTY_ARRAY, 0, false);

    /**
     * Slots from size up to array.length are spare capacity, not elements.
     */
    public float[] array;
    public int size;

    public FloatArrayList(float[] fs, int i, boolean z) {
        super(z);
        array = fs;
        size = i;
    }

    /**
     * Accepts i from 0 to size inclusive, so i==size appends. With spare room the tail shifts
     * right in place; when the array is full, a larger one sized by ExceptionFactory.newCapacity
     * is filled in two copies that leave slot i open.
     */
    @Override
    public final void add(int i, Object obj) {
        float float_value = (Float) obj;
        ensureMutable();
        if (i >= 0) {
            int i1 = size;
            if (i <= i1) {
                int i2 = i + 1;
                float[] fs = array;
                int length = fs.length;
                if (i1 < length) {
                    System.arraycopy(fs, i, fs, i2, i1 - i);
                } else {
                    float[] fs2 = new float[ExceptionFactory.newCapacity(length, 3, 2, 1, 10)];
                    System.arraycopy(array, 0, fs2, 0, i);
                    System.arraycopy(array, i, fs2, i2, size - i);
                    array = fs2;
                }
                array[i] = float_value;
                size++;
                modCount++;
                return;
            }
        }
        // Reached for i<0 or i>size; the message reports both values.
        Transformer.throwIndexOutOfBounds(ObjectUtils.formatIndexMessage(size, i, (byte) 13, "Index:", ", Size:"));
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Charset charset = Charsets.CHARSET;
        // getClass() forces a NullPointerException on a null collection before any work.
        collection.getClass();
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList other = (FloatArrayList) collection;
        int i = other.size;
        if (i == 0) {
            return false;
        }
        int i1 = size;
        // Written as MAX_VALUE - size < n so the check cannot overflow itself. For example, a size
        // of 2^31-10 plus 20 would wrap negative if summed.
        if (Integer.MAX_VALUE - i1 < i) {
            throw new OutOfMemoryError();
        }
        int i2 = i1 + i;
        float[] fs = array;
        if (i2 > fs.length) {
            // Grows to exactly the combined size, with no extra slack.
            array = Arrays.copyOf(fs, i2);
        }
        // other.size is read before size changes, so adding a list to itself appends its original
        // contents once.
        System.arraycopy(other.array, 0, array, size, other.size);
        size = i2;
        modCount++;
        return true;
    }

    public final void checkIndex(int i) {
        if (i < 0 || i >= size) {
            Transformer.throwIndexOutOfBounds(ObjectUtils.formatIndexMessage(size, i, (byte) 13, "Index:", ", Size:"));
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    /**
     * floatToIntBits makes NaN equal NaN and 0.0f differ from -0.0f. Other list types go to the
     * base equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList other = (FloatArrayList) obj;
        if (size != other.size) {
            return false;
        }
        float[] fs = other.array;
        int i = 0;
        while (i < size) {
            if (Float.floatToIntBits(array[i]) != Float.floatToIntBits(fs[i])) {
                return false;
            }
            i++;
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        checkIndex(i);
        return array[i];
    }

    /**
     * The same 31-based fold as List.hashCode over float bits, which is what Float.hashCode
     * returns, so it agrees with equals.
     */
    @Override
    public final int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + Float.floatToIntBits(array[i2]);
        }
        return i;
    }

    /**
     * Capacity must be at least size; capacity 0 is possible only when empty and reuses
     * EMPTY_ARRAY. A smaller capacity goes to ErrorLogger.reportUnreachable and yields null.
     */
    @Override
    public final ImmutableList mutableCopyWithCapacity(int i) {
        if (i >= size) {
            return new FloatArrayList(i == 0 ? EMPTY_ARRAY : Arrays.copyOf(array, i), size, true);
        }
        ErrorLogger.reportUnreachable();
        return null;
    }

    /**
     * == never matches NaN and treats 0.0f and -0.0f as equal, unlike equals; non-Float arguments
     * give -1.
     */
    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Float) {
            float float_value = (Float) obj;
            int i = size;
            for (int i2 = 0; i2 < i; i2++) {
                if (array[i2] == float_value) {
                    return i2;
                }
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        checkIndex(i);
        float[] fs = array;
        float f = fs[i];
        int i1 = size;
        // Shifts only when the removed slot is not the last; the slot past the new size keeps its
        // old value.
        if (i < i1 - 1) {
            System.arraycopy(fs, i + 1, fs, i, (i1 - i) - 1);
        }
        size--;
        modCount++;
        return f;
    }

    /**
     * Moves the tail from toIndex down to fromIndex. For example, size 5 with range [1,3) moves
     * elements 3..4 to 1..2 and leaves size 3.
     */
    @Override
    public final void removeRange(int i, int i2) {
        ensureMutable();
        if (i2 >= i) {
            float[] fs = array;
            System.arraycopy(fs, i2, fs, i, size - i2);
            size = size - (i2 - i);
            modCount++;
            return;
        }
        Transformer.throwIndexOutOfBounds("toIndex < fromIndex");
    }

    @Override
    public final Object set(int i, Object obj) {
        // Replaces the value in place and returns the old one; modCount stays because the size is
        // unchanged.
        float float_value = (Float) obj;
        ensureMutable();
        checkIndex(i);
        float[] fs = array;
        float f = fs[i];
        fs[i] = float_value;
        return f;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final boolean add(Object obj) {
        float float_ = (Float) obj;
        ensureMutable();
        int i = size;
        float[] fs = array;
        if (i == fs.length) {
            // fs is rebound to the grown array, so the store below lands in it.
            fs = new float[ExceptionFactory.newCapacity(fs.length, 3, 2, 1, 10)];
            System.arraycopy(array, 0, fs, 0, size);
            array = fs;
        }
        fs[size] = float_;
        size++;
        return true;
    }
}
