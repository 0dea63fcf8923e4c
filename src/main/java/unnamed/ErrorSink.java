/*
 * Callback interface for one connection attempt. Every method has an empty default, so an
 * implementer overrides only what it needs and callers can invoke any method without checks.
 */
package unnamed;

/**
 * Progress of one connection attempt, as seen by the connect screen. Every callback defaults to
 * doing nothing.
 */
public interface ErrorSink {
    /** The session is open; name is the camera's address or model. */
    default void onConnected(String name) {
    }

    /** The camera told who it is and its driver is running. */
    default void onCameraInfo(CameraInfo info) {
    }

    /** The attempt failed; message may be empty. */
    default void onConnectFailed(String message) {
    }

    default void onDisconnected() {
    }

    default void onCancelled() {
    }
}
