/*
 * Replaces the EOS press-and-release with one command and withholds live view and focus when kind
 * is 2. Capture, remote control and the raw type are inherited from CanonEosDriver.
 */
package unnamed;

/**
 * Canon cameras with a fixed release: kind 0 EOS M, 1 the listed entry-level and older EOS
 * bodies, 2 PowerShot. A shot is one RemoteRelease (0x910F); PowerShots offer no live view.
 */
public final class CanonDriver extends CanonEosDriver {
    public final byte kind;

    public CanonDriver(CameraDownloadManager manager, byte kind) {
        super(manager);
        this.kind = kind;
    }

    @Override
    public void handle(CameraEventListener callback) {
        // Sends no parameters, and the callback hears this single response.
        manager.postCommand((short) 0x910F, new int[0], callback);
    }

    @Override
    public boolean supportsLiveView() {
        return kind != 2;
    }

    @Override
    public boolean supportsFocus() {
        return kind != 2;
    }
}
