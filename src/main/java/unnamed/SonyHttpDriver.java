/*
 * Declares what the HTTP path supports and lazily builds the BitmapLoader that turns live view
 * packets into LiveViewData.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Sony cameras over their HTTP API: the session translates InitiateCapture into the API's shot.
 * Thumbnails come as ready files, and pending holds the shots still being fetched; contents are
 * deleted with deleteContent.
 */
public final class SonyHttpDriver extends CameraDriver {
    /**
     * Raw list of the shots still being fetched; isBusy reads only whether it is empty.
     */
    public ArrayList pending;

    @Override
    public boolean isBusy() {
        // A null list and an empty list both mean not busy.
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

    public BitmapLoader decoder;

    /**
     * The live view packets (LiveviewBuffer.readFrame) go to BitmapLoader: a JPEG frame, or the
     * focus frames the camera sends with frameInfo on, both in a 10000 x 10000 space.
     */
    @Override
    public LiveViewData decodeLiveView(byte[] data, int width, int height) {
        // The decoder is created on the first frame and reused afterwards; its frame list and its
        // frame source, the manager, are set before the first decode.
        if (decoder == null) {
            decoder = new BitmapLoader();
            decoder.frames = new ArrayList();
            decoder.frameSource = manager;
        }
        return decoder.decodeFrame(data, false, false);
    }

    @Override
    public String getRawMimeType() {
        return "image/x-sony-arw";
    }
}
