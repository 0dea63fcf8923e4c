/*
 * Callback for a successful result; implementers cast the Object result themselves.
 */
package unnamed;

/**
 * Hears that a task succeeded, with its result.
 */
public interface SuccessListener {
    void onAnalyticsBundle(Object result);
}
