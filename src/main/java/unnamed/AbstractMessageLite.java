/*
 * Appends values to dest in order, all or nothing with respect to nulls. Capacity is reserved
 * first for ArrayList and ObjectArrayList destinations, and then each value is added. A null makes
 * the method remove what it already added and log the null's index. Subclasses supply the size
 * accessors.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractMessageLite {
    protected transient int memoizedSize;

    public static void addAllNonNull(ArrayList values, ProtoList dest) {
        Charset charset = Charsets.UTF_8;
        int intSize = values.size();
        if (dest instanceof ArrayList) {
            ((ArrayList) dest).ensureCapacity(dest.size() + intSize);
        } else if (dest instanceof ObjectArrayList) {
            ObjectArrayList testList = (ObjectArrayList) dest;
            int required = testList.size + intSize;
            int arrayLength = testList.array.length;
            if (required > arrayLength) {
                if (arrayLength != 0) {
                    while (arrayLength < required) {
                        arrayLength = Capacities.grow(arrayLength, 3, 2, 1, 10);
                    }
                    testList.array = Arrays.copyOf(testList.array, arrayLength);
                } else {
                    // An empty backing array is replaced directly: required 3 gives capacity 10,
                    // required 25 gives 25.
                    testList.array = new Object[Math.max(required, 10)];
                }
            }
        }
        int listSize = dest.size();
        int valuesSize = values.size();
        for (int i = 0; i < valuesSize; i++) {
            Object value = values.get(i);
            if (value == null) {
                // All earlier values were added, so this equals the null's index in values: dest
                // of 5 with [a, b, null] reaches size 7, giving index 2.
                int index = dest.size() - listSize;
                int digits = String.valueOf(index).length();
                String sb = new StringBuilder(digits + 26).append("Element at index ").append(index).append(" is null.").toString();
                // Roll back the elements added so far
                int last = dest.size();
                // In that example indices 6 then 5 are removed, leaving dest at its starting size.
                while (--last >= listSize) {
                    dest.remove(last);
                }
                ErrorLogger.log(sb);
                return;
            }
            dest.add(value);
        }
    }

    public abstract int getSize();

    public abstract int getSizeFor(Schema schema);
}
