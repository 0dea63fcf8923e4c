/*
 * Describes what a live-view frame decoder must offer: whether the connected camera supports it,
 * how frames are requested from the camera, and how received bytes become LiveViewData.
 */
package unnamed;

/**
 * Decoder of a camera's live view frames: whether the connected camera offers it, how to ask for a
 * frame and how to turn one into an image with its focus frames and levels.
 */
public interface ImageFormatHandler {
    double getAspectRatio();

    String getCapabilityKey();

    String getMimeType();

    boolean hasExif();

    boolean isRotationRequired();

    boolean isSeekable();

    boolean isSupported();

    boolean isValidSignature();

    /**
     * Null when data holds no image.
     */
    LiveViewData decode(byte[] data, boolean cropToThumbnail, boolean useMinimum);

    /**
     * Asks the camera for the next frame; callback hears the response code.
     */
    void decodeInto(CameraEventListener callback);

    /**
     * Decides from the device type and model string whether this decoder fits a camera.
     */
    boolean isCompatible(short deviceType, String model);

    boolean isLossless();

    boolean requiresFullDecode();

    void releaseBitmap();
}
