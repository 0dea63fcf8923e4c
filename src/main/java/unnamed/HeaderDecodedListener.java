/*
 * Called by ImageDecoder once a frame's header is read; it hands the decoder to BitmapLoader for
 * its settings before any pixels are decoded.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * Sets up an ImageDecoder for a live-view frame once its header is known (kind 3).
 */
public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean editable;
    public final boolean preview;
    public final byte kind;

    public HeaderDecodedListener(boolean editable, boolean preview, byte kind) {
        this.editable = editable;
        this.preview = preview;
        this.kind = kind;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // configureDecoder takes preview before editable, the reverse of this class's constructor
        // order.
        BitmapLoader.configureDecoder(preview, editable, decoder);
    }
}
