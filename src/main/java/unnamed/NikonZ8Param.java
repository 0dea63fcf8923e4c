/*
 * SettingsItem subclass that keeps the constructor's kind byte and adds no behaviour of its own.
 */
package unnamed;

/**
 * Nikon Z 9, Z 8, Z6III (kind 1) and Z5II (kind 0).
 */
public final class NikonZ8Param extends SettingsItem {
    public final byte kind;

    public NikonZ8Param(AppContext ctx, ShootingSettings view, CameraDownloadManager downloader, byte kind) {
        super(ctx, view, downloader);
        this.kind = kind;
    }
}
