/*
 * Callback pair: the connection came up, or it was suspended with an int cause code.
 */
package unnamed;

/**
 * Told when its API client's connection comes up or is suspended.
 */
public interface ConnectionHandler {
    void handleConnected();

    void handleSuspended(int cause);
}
