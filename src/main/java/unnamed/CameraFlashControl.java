/*
 * Drives a camera property through selectChoice: it sends 0 on start, and on each zoom change it
 * sends 1024, 512 or 0 for zoom 1, 2 or any other value, posting a cleanup task first when needed.
 */
package unnamed;

public final class CameraFlashControl extends NikonShootingSettings {
	public CameraFlashControl(AppContext appContext, ShootingSettings settings, CameraDownloadManager downloadManager) {
		super(appContext, settings, downloadManager);
	}

	@Override public final void onStart() {
		camera.selectChoice((short) -11843, 0, new PropertyCommand(this, (byte) 14));
	}

	@Override public final boolean isReady() {
		return false;
	}

	@Override public final int getOptionCount() {
		return 2;
	}

	@Override public final void onZoom(int zoom) {
		// liveViewState is still the old value here, so the cleanup runs only on a change from 0
		// to zoom 1, and only in long-exposure mode.
		if (liveViewState == 0 && zoom == 1) {
			if (isLongExposureMode(camera.getPropertyCurrent(getApertureCode()))) {
				CleanupTask clean = new CleanupTask(this, (byte) 1);
				handler.post(clean);
			}
		}

		liveViewState = zoom;

		if (zoom == 1) {
			camera.selectChoice((short) -11843, 1024, null);
		} else if (zoom == 2) {
			camera.selectChoice((short) -11843, 512, null);
		} else {
			camera.selectChoice((short) -11843, 0, null);
		}
	}
}
