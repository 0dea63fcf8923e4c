/*
 * Parallel tag and value arrays with a shared empty instance; equality compares the tags and,
 * deeply, the values, while the hash is a fixed constant.
 */
package unnamed;

import java.util.Arrays;

public final class UnknownFieldSet3 {
    public static final UnknownFieldSet3 EMPTY = new UnknownFieldSet3(new int[0], new Object[0], false);
    public final Object[] objects;
    public final int[] tags;
    public boolean mutable;
    public int memoizedSize = -1;

    public UnknownFieldSet3(int[] tags, Object[] objects, boolean mutable) {
        this.tags = tags;
        this.objects = objects;
        this.mutable = mutable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null && (other instanceof UnknownFieldSet3)) {
            UnknownFieldSet3 that = (UnknownFieldSet3) other;
            // deepEquals compares nested arrays among the values by content.
            return Arrays.equals(tags, that.tags) && Arrays.deepEquals(objects, that.objects);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals, but every instance lands in the same hash
        // bucket.
        return 506991;
    }
}
