/*
 * Passes kind 2 to NikonDriver and changes nothing else.
 */
package unnamed;

/**
 * Nikon DSLRs not in the older list (kind 2 of NikonDriver).
 */
public final class NikonPtpDriver extends NikonDriver {
    public NikonPtpDriver(CameraDownloadManager manager) {
        super(manager, (byte) 2);
    }
}
