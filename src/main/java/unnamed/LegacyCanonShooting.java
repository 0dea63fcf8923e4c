/*
 * Adds no behaviour to CanonShootingControls; the constructor hands its three arguments straight
 * to the parent.
 */
package unnamed;

/**
 * Older Canon bodies, whose depth-of-field preview is not reset when the controls are built.
 */
public class LegacyCanonShooting extends CanonShootingControls {
    public LegacyCanonShooting(AppContext activity, ShootingSettings callback, CameraDownloadManager camera) {
        super(activity, callback, camera);
    }
}
