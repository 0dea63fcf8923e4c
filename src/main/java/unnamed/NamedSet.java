/*
 * Contract for an object that exposes a name and a set of keys.
 */
package unnamed;

import java.util.Set;

public interface NamedSet {
    String getName();

    Set getKeys();
}
