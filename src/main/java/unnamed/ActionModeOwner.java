/*
 * Single-method callback that receives the RequestResult of a request.
 */
package unnamed;

/**
 * Waits for the result of a request.
 */
public interface ActionModeOwner {
    void onResult(RequestResult result);
}
