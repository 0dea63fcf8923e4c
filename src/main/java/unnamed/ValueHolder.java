/*
 * Box holding one Object that callers read and replace; the kind constructor fills it only for
 * kind 11.
 */
package unnamed;

import com.belvelia.LsSec.jniLsSec;

/**
 * A mutable slot. Kind 11 starts out holding the native pairing cipher (which loads its library
 * the first time).
 */
public final class ValueHolder {
    public Object value;

    public ValueHolder() {
    }

    public ValueHolder(byte kind) {
        if (kind == 11) {
            this.value = new jniLsSec();
        }
    }
}
