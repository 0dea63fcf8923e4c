/*
 * Lets the wrapped sequence be iterated only once. The first iterator call takes the reference and
 * clears it with getAndSet, so even concurrent callers get it just once; later calls go to
 * Errors.illegalState and return null if that call returns.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements LazySequence {
    public final AtomicReference sequenceRef;

    public OnceSequence(IteratorSequence sequence) {
        sequenceRef = new AtomicReference<>(sequence);
    }

    @Override
    public final Iterator iterator() {
        LazySequence sequence = (LazySequence) sequenceRef.getAndSet(null);
        if (sequence != null) return sequence.iterator();
        Errors.illegalState("This sequence can be consumed only once.");
        return null;
    }
}
