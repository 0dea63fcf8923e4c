package unnamed;

import java.util.ArrayList;

/**
 * Sony cameras over their HTTP API: the session translates InitiateCapture into the API's shot.
 * Thumbnails come as ready files, and pending holds the shots still being fetched; contents are
 * deleted with deleteContent.
 */
public final class SonyHttpDriver extends CameraDriver {
    public ArrayList pending;

    @Override
    public boolean isBusy() {
        return pending != null && !pending.isEmpty();
    }

    @Override
    public boolean hasFastThumbs() {
        return true;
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
    public boolean supportsRemoteControl() {
        return true;
    }

    @Override
    public boolean supportsDelete() {
        return true;
    }

    @Override
    public String getRawMimeType() {
        return "image/x-sony-arw";
    }
}
