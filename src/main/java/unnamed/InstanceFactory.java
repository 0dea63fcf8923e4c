/*
 * Factory callback: each call to get returns an instance supplied by the implementation.
 */
package unnamed;

/**
 * Makes an instance (for example a TimeSource) when asked.
 */
public interface InstanceFactory {
    Object get();
}
