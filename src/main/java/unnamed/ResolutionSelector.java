/*
 * Level selector that writes one of three values for property code -11843 through the camera
 * manager.
 */
package unnamed;

public final class ResolutionSelector
extends LevelSelector {
    @Override
    public final void applyLevel(int level) {
        // Level 1 sends 720, level 2 sends 360, and any other level, including 0 or a negative
        // one, sends 0.
        if (level == 1) {
            this.cameraManager.selectChoice((short) -11843, 720, null);
            return;
        }
        CameraDownloadManager cameraDownloadManager = this.cameraManager;
        if (level == 2) {
            cameraDownloadManager.selectChoice((short) -11843, 360, null);
            return;
        }
        cameraDownloadManager.selectChoice((short) -11843, 0, null);
    }

    public ResolutionSelector(AppContext appContext, ShootingSettings shootingSettings, CameraDownloadManager cameraDownloadManager, byte mode) {
        super(appContext, shootingSettings, cameraDownloadManager, mode);
    }
}
