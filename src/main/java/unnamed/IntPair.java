/*
 * Immutable, serializable pair of ints. toString joins them with a slash, so 3 and 4 print as 3/4.
 */
package unnamed;

import java.io.Serializable;

public final class IntPair implements Serializable {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final String toString() {
        return this.first + "/" + this.second;
    }
}
