/*
 * Contract with three operations: add a listener, return a count, and clear the listeners.
 */
package unnamed;

public interface Dispatcher {

    void addListener(Listener listener);
    int getCount();
    void clearListeners();
}
