/*
 * Describes what a camera model offers for live view, decodes raw bytes into LiveViewData, takes a
 * shot that reports to a CameraEventListener, and gives its aspect ratio and rotation.
 */
package unnamed;

/**
 * What a camera model offers for live view and how its live-view data are decoded into frames.
 */
public interface LiveViewDecoder {
    boolean isAvailable();

    boolean isReady();

    int getFormat();

    /** null when data holds nothing that can be shown. */
    LiveViewData decodeFrame(byte[] data, boolean preview, boolean editable);

    boolean canCapture();

    boolean isIgnoredResponse(short code, String message);

    boolean canDecode();

    double getAspectRatio();

    void release();

    boolean isActive();

    boolean isSupported();

    void capture(CameraEventListener listener);

    boolean isRotated();
}
