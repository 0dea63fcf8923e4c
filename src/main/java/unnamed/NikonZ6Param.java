/*
 * SettingsItem subclass that only stores the kind byte given to its constructor; nothing here
 * reads it.
 */
package unnamed;

/**
 * Nikon Z 6II / Z 7II (kind 1) and Z 5 (kind 0).
 */
public final class NikonZ6Param extends SettingsItem {
    public final byte kind;

    public NikonZ6Param(AppContext ctx, ShootingSettings view, CameraDownloadManager downloader, byte kind) {
        super(ctx, view, downloader);
        this.kind = kind;
    }
}
