/*
 * Both fields are static and shared by the whole process. Reads and writes of pending go under
 * lock.
 */
package unnamed;

/**
 * Callbacks waiting for the result of a request, by request key, guarded by lock.
 */
public final class PendingCallbacks {
    public static final Object lock = new Object();
    public static final Map2 pending = new Map2();
}
