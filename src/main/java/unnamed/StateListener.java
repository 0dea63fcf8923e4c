/*
 * Callback for when an ImageMetadata changes state or is removed.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(ImageMetadata imageMetadata, int i, int i2);

    void onStateRemoved(ImageMetadata imageMetadata);
}
