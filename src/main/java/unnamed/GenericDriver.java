/*
 * A driver that adds only a stored kind to the base CameraDriver.
 */
package unnamed;

/**
 * A camera of an unknown make (kind 2): standard PTP only.
 */
public final class GenericDriver extends CameraDriver {
    public final byte kind;

    public GenericDriver(CameraDownloadManager manager, byte kind) {
        super(manager);
        this.kind = kind;
    }
}
