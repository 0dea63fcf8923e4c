/*
 * Supplier callback: each call to get returns the instance the implementation holds.
 */
package unnamed;

/**
 * Supplies an instance (for example the Context) when asked.
 */
public interface InstanceProvider {
    Object get();
}
