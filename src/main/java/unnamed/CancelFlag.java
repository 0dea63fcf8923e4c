/*
 * A single-method flag that long-running work checks repeatedly.
 */
package unnamed;

/**
 * Polled by long computations; get() returns false once the work should stop.
 */
public interface CancelFlag {
    boolean get();
}
