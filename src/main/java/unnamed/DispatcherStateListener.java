/*
 * Has a single abstract method, so a listener can be written as a lambda.
 */
package unnamed;

/**
 * Hears the Bluetooth camera dispatcher's state (10: a camera is connected).
 */
public interface DispatcherStateListener {
    void onState(int state);
}
