/*
 * Sends a feature request to a callback once isReady reports support.
 */
package unnamed;

/**
 * Asks the camera for a feature once it supports it.
 */
public interface FeatureRequester {
    void sendRequest(FlagCallback callback);

    boolean isReady();
}
