/*
 * Writes a repeating key's values to a LogContextWriter, with behavior picked by the kind byte
 * given at construction.
 */
package unnamed;

import java.util.Iterator;

public final class RepeatStrategy {

    public final byte kind;

    public RepeatStrategy(byte kind) {
        this.kind = kind;
    }

    private final void disabledA(KeyState keyState, Iterator iterator, LogContextWriter writer) {
    }

    /**
     * Kind 0 does nothing. Any other kind needs a repeating key and reports an error otherwise. A
     * nested key whose current recursion depth exceeds 20, for example 21, bypasses keyState.emit
     * and writes each remaining value as one plain field under the key.
     */
    public final void apply(KeyState keyState, Iterator iterator, LogContextWriter writer) {
        switch (this.kind) {
            case 0:
                break;
            default:
                if (!keyState.repeating) {
                    Errors.report("non repeating key");
                    return;
                }
                if (keyState.nested && ((RecursionTracker) RecursionTracker.current.get()).depth > 20) {
                    while (iterator.hasNext()) {
                        String v = keyState.key;
                        writer.appendField(iterator.next(), v);
                    }
                    return;
                }
                keyState.emit(iterator, writer);
                return;
        }
    }
}
