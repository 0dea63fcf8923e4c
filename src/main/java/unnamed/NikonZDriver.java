/*
 * Inherits everything from WindowInsetsBase, passing host and kind through, and overrides only the
 * live view operation code.
 */
package unnamed;

/**
 * Nikon Z bodies: as the DSLRs, but live view frames come from GetLiveViewImageEx (0x9428).
 */
public class NikonZDriver extends WindowInsetsBase {
    public NikonZDriver(CameraDownloadManager host, byte kind) {
        super(host, kind);
    }

    @Override
    public short liveViewOperation() {
        return (short) 0x9428;
    }
}
