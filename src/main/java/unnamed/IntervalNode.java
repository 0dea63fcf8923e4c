/*
 * Holds an integer range, a mutable parent link and a map of children. The constructor accepts
 * start equal to end, but logs and throws a NullPointerException when start exceeds end. toString
 * shows "Node" with the identity hash.
 */
package unnamed;

import java.util.HashMap;

public final class IntervalNode {
    public int start;
    public final int end;
    public final HashMap children = new HashMap(0);
    public IntervalNode parent;

    public IntervalNode(int start, int end) {
        if (start > end) {
            ErrorLogger.invalidRange();
            throw null;
        }
        this.start = start;
        this.end = end;
        this.parent = null;
    }

    @Override
    public final String toString() {
        int identityHashCode = System.identityHashCode(this);
        // The capacity is the digit count of the hash plus 4, the length of "Node".
        return AnchorTypes.appendAndBuild(new StringBuilder(String.valueOf(identityHashCode).length() + 4), "Node", identityHashCode);
    }
}
