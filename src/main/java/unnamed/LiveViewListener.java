package unnamed;

/**
 * Receives the decoded live view frames (on the main thread).
 */
public interface LiveViewListener {
    boolean isCameraReady();

    boolean isRecording();

    boolean isLiveViewEnabled();

    boolean isPortraitMode();

    /**
     * frame is null when no frame could be read.
     */
    void onLiveViewFrame(LiveViewData frame);
}
