/*
 * A camera model whose onCreate triggers a capture through the download manager.
 */
package unnamed;

/**
 * Fujifilm cameras: the base model's property codes and behaviour; the shutter is the driver's
 * capture.
 */
public final class FujiParam extends CameraModel {
    public FujiParam(AppContext host, ShootingSettings callback, CameraDownloadManager camera) {
        super(host, callback, camera);
    }

    /**
     * The shutter button takes a picture through the driver.
     */
    @Override
    public void onCreate() {
        // Without a connected camera the shutter press does nothing; null is passed as the capture
        // argument.
        if (camera != null && camera.connected) {
            camera.capture(null);
        }
    }
}
