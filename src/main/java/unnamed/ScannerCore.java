/*
 * Immutable holder that keeps the open camera, the preview width and height it was set up with,
 * and the decoder together, so the scanner can pass them around as one value.
 */
package unnamed;

import android.hardware.Camera;

/**
 * What the QR scanner holds while it is initialized: the open camera, its preview size and the
 * decoder.
 */
@SuppressWarnings("deprecation")
public final class ScannerCore {
    public final Camera camera;
    public final int previewWidth;
    public final int previewHeight;
    public final DecoderBundle decoder;

    public ScannerCore(Camera camera, int previewWidth, int previewHeight, DecoderBundle decoder) {
        this.camera = camera;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.decoder = decoder;
    }
}
