/*
 * Computes a new backing-array capacity. With old 10 and minimum 12, 10 + 5 + 1 = 16 suffices;
 * with minimum 40, 16 is too small, so highestOneBit(39) = 32 is doubled to 64.
 */
package unnamed;

/**
 * Growth of a builder's backing array.
 */
public final class ListBuilder {
    /**
     * At least minCapacity: the old size grown by half plus one, or the next power of two above
     * minCapacity when that is not enough (Integer.MAX_VALUE on overflow).
     */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        // A negative minimum means the required element count overflowed int.
        if (minCapacity < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (newCapacity < minCapacity) {
            newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        // Doubling past 2^30, or growth past the int range, wraps negative and is clamped to
        // Integer.MAX_VALUE.
        return newCapacity < 0 ? Integer.MAX_VALUE : newCapacity;
    }
}
