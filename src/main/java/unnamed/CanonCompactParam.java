/*
 * A LegacyCanonShooting variant that only adds a kind byte, fixed at construction, to the
 * inherited shooting setup.
 */
package unnamed;

/**
 * Canon EOS M3, M6 and M10.
 */
public final class CanonCompactParam extends LegacyCanonShooting {
    public final byte kind;

    public CanonCompactParam(AppContext activity, ShootingSettings callback, CameraDownloadManager camera, byte kind) {
        super(activity, callback, camera);
        this.kind = kind;
    }
}
