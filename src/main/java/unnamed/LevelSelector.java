/*
 * An abstract SettingsItem whose zoom handling stores the level and then hands it to the
 * subclass's applyLevel. The mode and the camera manager are kept for subclasses.
 */
package unnamed;

/**
 * Nikon Z model whose live view zoom levels are set through applyLevel.
 */
public abstract class LevelSelector extends SettingsItem {
    public final byte mode;
    public final CameraDownloadManager cameraManager;

    public LevelSelector(AppContext appContext, ShootingSettings shootingSettings, CameraDownloadManager cameraDownloadManager, byte mode) {
        super(appContext, shootingSettings, cameraDownloadManager);
        this.mode = mode;
        this.cameraManager = cameraDownloadManager;
    }

    /**
     * Sends the camera's value for zoom level 0, 1 or 2.
     */
    public abstract void applyLevel(int level);

    @Override
    public void onZoom(int level) {
        // The inherited liveViewState is updated before applyLevel runs, so it already holds the
        // requested level while the camera value is being sent.
        liveViewState = level;
        applyLevel(level);
    }
}
