/*
 * Mutable holder of two ints and a label, with no behavior.
 */
package unnamed;

public final class IntPairWithLabel {
    public int first;
    public int second;
    public String label;
}
