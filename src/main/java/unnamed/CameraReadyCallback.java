/*
 * When a camera event response arrives, forwards the stored CameraInfo to the sink's onCameraInfo
 * and ignores the response code. With a null sink, nothing happens.
 */
package unnamed;

/**
 * Answers the connect screen once the newly chosen driver has checked the camera's state.
 */
public final class CameraReadyCallback implements CameraEventListener {
    public final ErrorSink listener;
    public final CameraInfo info;

    public CameraReadyCallback(ErrorSink listener, CameraInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void onResponse(short code) {
        if (listener != null) {
            listener.onCameraInfo(info);
        }
    }
}
