/*
 * Holds two ints, fixed after construction, as an IntPairSource.
 */
package unnamed;

public final class IntPair2 implements IntPairSource {
    public final int first;
    public final int second;

    public IntPair2(int i, int i2) {
        this.first = i;
        this.second = i2;
    }
}
