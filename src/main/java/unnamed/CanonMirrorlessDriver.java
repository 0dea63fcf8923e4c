/*
 * Changes only the raw MIME type of the EOS driver. Capabilities and the release sequence stay
 * inherited.
 */
package unnamed;

/**
 * Canon EOS R bodies: as EOS, with CR3 raw files.
 */
public final class CanonMirrorlessDriver extends CanonEosDriver {
    public CanonMirrorlessDriver(CameraDownloadManager manager) {
        super(manager);
    }

    @Override
    public String getRawMimeType() {
        return "image/x-canon-cr3";
    }
}
