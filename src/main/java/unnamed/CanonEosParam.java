/*
 * Adds a fixed kind byte to the legacy Canon shooting setup. Everything else is inherited
 * unchanged.
 */
package unnamed;

/**
 * Canon bodies by kind: 0 EOS M, 1 older EOS (Rebel/Kiss and 7D generation), 2 PowerShot G.
 */
public final class CanonEosParam extends LegacyCanonShooting {
    public final byte kind;

    public CanonEosParam(AppContext activity, ShootingSettings callback, CameraDownloadManager camera, byte kind) {
        super(activity, callback, camera);
        this.kind = kind;
    }
}
