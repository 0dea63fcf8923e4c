package unnamed;

/**
 * A vendor's way of getting live view frames from the camera: the session it needs, the frame
 * request and the decoding of the frame data.
 */
public interface LiveViewLoader {
    boolean isInitialized();

    boolean isActive();

    boolean hasObjectHandles();

    /**
     * The camera reports its live view as off.
     */
    boolean shouldStop();

    int getPriority();

    boolean isAlive();

    /**
     * The image and focus data of one frame, or null when the data is too short or broken.
     */
    LiveViewData decodeFrame(byte[] data, boolean hasFocusMap, boolean hasIFrame);

    boolean hasPreview();

    double getThreshold();

    boolean usesCameraThread();

    void openSession();

    boolean sameHighBits(int a, int b);

    boolean matchesProperty(short code, String name);

    /**
     * The camera's live view is switching and no frame can be asked for.
     */
    boolean isBusy();

    void releaseBitmap();

    void requestFrame(CameraEventListener listener);
}
