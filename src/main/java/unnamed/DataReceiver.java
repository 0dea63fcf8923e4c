/*
 * Single-method callback that receives each CameraErrorCodes object passed to it.
 */
package unnamed;

/**
 * Receives the data phase of a command sent with sendDataCommand, on the worker thread.
 */
public interface DataReceiver {
    void accept(CameraErrorCodes packet);
}
