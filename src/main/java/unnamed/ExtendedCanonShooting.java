/*
 * Subclass that only forwards its three arguments to the parent constructor and adds no behaviour
 * of its own.
 */
package unnamed;

/**
 * Canon bodies with the lens lock property (-11831), which is released while live view runs.
 */
public class ExtendedCanonShooting extends CanonShootingControls {
    public ExtendedCanonShooting(AppContext activity, ShootingSettings callback, CameraDownloadManager camera) {
        super(activity, callback, camera);
    }
}
