/*
 * Supplies the atomic field operations of a future-like state holder through five reflective field
 * updaters passed in by the caller. The put methods use lazySet, an ordered write that other
 * threads may not see at once. The cas methods delegate to ObjectUtils.compareAndSet with a
 * specific updater. Which updater each method uses is fixed below, so the constructor arguments
 * must be given in the order that matches those uses.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceFieldUpdaters extends TextEscaper {
    public final AtomicReferenceFieldUpdater writerUpdater;

    public final AtomicReferenceFieldUpdater listenersUpdater;

    public final AtomicReferenceFieldUpdater resultUpdater;

    public final AtomicReferenceFieldUpdater stateUpdater;

    public final AtomicReferenceFieldUpdater threadUpdater;

    /**
     * Parameter order differs from field order: the thread updater comes first.
     */
    public ReferenceFieldUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater writerUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater resultUpdater, AtomicReferenceFieldUpdater stateUpdater) {
        this.threadUpdater = threadUpdater;
        this.writerUpdater = writerUpdater;
        this.listenersUpdater = listenersUpdater;
        this.resultUpdater = resultUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public final void putNext(WaiterNode waiter, WaiterNode next) {
        // Links a waiter node to its successor through writerUpdater, using lazySet as described.
        this.writerUpdater.lazySet(waiter, next);
    }

    @Override
    public final void putThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public final boolean casListeners(FutureState future, ListenerNode expect, ListenerNode update) {
        // Listener stack swaps go through resultUpdater.
        return ObjectUtils.compareAndSet(this.resultUpdater, future, expect, update);
    }

    @Override
    public final boolean casValue(FutureState future, Object expect, Object update) {
        // The future's value or state swaps go through stateUpdater.
        return ObjectUtils.compareAndSet(this.stateUpdater, future, expect, update);
    }

    @Override
    public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
        // Waiter stack swaps go through listenersUpdater.
        return ObjectUtils.compareAndSet(this.listenersUpdater, future, expect, update);
    }
}
