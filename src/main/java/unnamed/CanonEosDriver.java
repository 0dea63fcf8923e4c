/*
 * Defines the capability answers and the shot sequence that Canon subclasses override piece by
 * piece. All four capability queries return true, and the raw type is CR2.
 */
package unnamed;

/**
 * Canon EOS bodies: a shot is a full press (RemoteReleaseOn 0x9128, 3) and release
 * (RemoteReleaseOff 0x9129, 3); live view, focus and remote settings are offered.
 */
public class CanonEosDriver extends CameraDriver {
    public CanonEosDriver(CameraDownloadManager manager) {
        super(manager);
    }

    @Override
    public void handle(CameraEventListener callback) {
        // The press is posted with no callback. Only the release's answer reaches the caller, so
        // the callback fires once the second command is answered, not after the first.
        manager.postCommand((short) 0x9128, new int[]{3, 0}, null);
        manager.postCommand((short) 0x9129, new int[]{3}, callback);
    }

    @Override
    public boolean supportsCapture() {
        return true;
    }

    @Override
    public boolean supportsLiveView() {
        return true;
    }

    @Override
    public boolean supportsFocus() {
        return true;
    }

    @Override
    public boolean supportsRemoteControl() {
        return true;
    }

    @Override
    public String getRawMimeType() {
        return "image/x-canon-cr2";
    }
}
