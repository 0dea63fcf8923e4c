/*
 * Holds one static, insertion-ordered set of pending entries, shared process-wide.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ListenerRegistry {
    public static final LinkedHashSet pending = new LinkedHashSet();
}
