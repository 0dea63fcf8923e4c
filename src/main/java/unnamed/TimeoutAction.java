/*
 * A single callback run in the middle of the connection handshake.
 */
package unnamed;

/**
 * Runs between sending the init request and waiting for the device's answer, e.g. to tell the
 * user to confirm the connection on the camera.
 */
public interface TimeoutAction {
    void run();
}
