/*
 * A CameraDriver that reports neither capture nor delete support and names image/x-sony-arw as its
 * raw MIME type. Any shooting request is answered at once with response code 0x2005.
 */
package unnamed;

/**
 * Older Sony cameras without the remote extension: browsing and download only.
 */
public final class LegacySonyDriver extends CameraDriver {
    public final byte kind;

    public LegacySonyDriver(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean supportsCapture() {
        return false;
    }

    @Override
    public boolean supportsDelete() {
        return false;
    }

    /** There is no way to shoot: the callback hears OperationNotSupported (0x2005). */
    @Override
    public void handle(CameraEventListener callback) {
        // With a null callback the request is dropped silently.
        if (callback != null) {
            callback.onResponse((short) 0x2005);
        }
    }

    @Override
    public String getRawMimeType() {
        return "image/x-sony-arw";
    }
}
