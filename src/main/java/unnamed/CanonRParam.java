/*
 * Builds on the extended Canon shooting setup and only forwards its constructor arguments.
 */
package unnamed;

/**
 * Canon EOS R bodies.
 */
public final class CanonRParam extends ExtendedCanonShooting {
    public CanonRParam(AppContext activity, ShootingSettings callback, CameraDownloadManager camera) {
        super(activity, callback, camera);
    }
}
