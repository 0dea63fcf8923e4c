package unnamed;

/**
 * Fujifilm cameras: the base model's property codes and behaviour.
 */
public final class FujiParam extends CameraModel {
    public FujiParam(AppContext host, ShootingSettings callback, CameraDownloadManager camera) {
        super(host, callback, camera);
    }
}
