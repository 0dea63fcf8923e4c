/*
 * Writes one fixed value to the property named by getApertureCode, and only while a camera is
 * connected. No listener is passed, so no answer reaches this task.
 */
package unnamed;

/**
 * Before a Nikon live view zooms in with continuous autofocus: the focus mode goes to AF-S.
 */
public final class DelayedTask2 implements Runnable {
    public final NikonShootingSettings settings;
    public final byte kind;

    public DelayedTask2(NikonShootingSettings settings, byte kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CameraDownloadManager camera = settings.camera;
        if (camera != null && camera.connected) {
            camera.selectChoice(settings.getApertureCode(), 32784, null);
        }
    }
}
