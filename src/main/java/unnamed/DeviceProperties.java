/*
 * valid is fixed at construction by probing index 0, and -1 counts as no value. getValue reads
 * live from the camera, needs a non-null camera and passes the index straight through.
 */
package unnamed;

/**
 * The words of an array-valued device property (e.g. the Canon flash settings -11829) as the
 * camera reported them; valid when the camera reported any.
 */
public final class DeviceProperties {
    public final CameraDownloadManager camera;
    public final boolean valid;

    public DeviceProperties(CameraDownloadManager camera, short code) {
        this.camera = camera;
        this.valid = camera != null && camera.getPropertyArrayValue(0, code) != -1;
    }

    public final int getValue(int index, short code) {
        return camera.getPropertyArrayValue(index, code);
    }
}
