/*
 * Serializable mutable int holder whose toString is just the decimal value.
 */
package unnamed;

import java.io.Serializable;

public final class IntBox implements Serializable {

    public int value;

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
