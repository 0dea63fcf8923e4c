/*
 * Single-method callback, so a lambda can implement it; the exception passed in is the failure's
 * cause.
 */
package unnamed;

/**
 * Hears that a task failed.
 */
public interface FailureListener {
    void onFailure(Exception e);
}
