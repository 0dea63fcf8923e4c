/*
 * Callback for one camera operation's 16-bit response code.
 */
package unnamed;

/**
 * Receives the response code of a camera operation (8193 = OK).
 */
public interface CameraEventListener {
    void onResponse(short code);
}
