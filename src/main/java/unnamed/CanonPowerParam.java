/*
 * A legacy Canon shooting setup with no additions. The constructor only forwards its arguments.
 */
package unnamed;

/**
 * Canon PowerShot compacts.
 */
public final class CanonPowerParam extends LegacyCanonShooting {
    public CanonPowerParam(AppContext activity, ShootingSettings callback, CameraDownloadManager camera) {
        super(activity, callback, camera);
    }
}
