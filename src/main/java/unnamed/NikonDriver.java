/*
 * Capability overrides shared by the Nikon drivers: capture, live view, focus and remote control
 * all report true, and raw files carry the NEF MIME type.
 */
package unnamed;

/**
 * Nikon cameras: kind 0 the listed older DSLRs, 1 Z bodies, 2 other DSLRs. Shots use
 * InitiateCapture; live view, focus and remote settings are offered.
 */
public class NikonDriver extends CameraDriver {
    /**
     * Set once by the constructor; subclasses such as NikonPtpDriver fix it.
     */
    public final byte kind;

    public NikonDriver(CameraDownloadManager manager, byte kind) {
        super(manager);
        this.kind = kind;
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
        return "image/x-nikon-nef";
    }
}
