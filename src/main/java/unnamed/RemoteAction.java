/*
 * Callback that performs one remote call, given the connected client and the callback to complete.
 */
package unnamed;

/**
 * A call to a remote service: runs on the connected client and completes the callback.
 */
public interface RemoteAction {
    void accept(Object client, Object callback);
}
