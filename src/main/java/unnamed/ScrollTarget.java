/*
 * Single-method callback that a scrolling list invokes once its motion has stopped.
 */
package unnamed;

/**
 * Told when a scrolling list comes to rest.
 */
public interface ScrollTarget {
    void onScrollStopped();
}
