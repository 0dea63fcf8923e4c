/*
 * Passes its two flags and the decoder to LiveViewImageLoader.configureDecoder once the JPEG
 * header is decoded.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * Sets up the decoder of a live view JPEG (see LiveViewImageLoader.configureDecoder).
 */
public final class DecoderCallback implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean hasIFrame;
    public final boolean hasFocusMap;
    public final byte kind;

    public DecoderCallback(boolean hasIFrame, boolean hasFocusMap, byte kind) {
        this.hasIFrame = hasIFrame;
        this.hasFocusMap = hasFocusMap;
        this.kind = kind;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // The constructor takes hasIFrame first, but configureDecoder receives hasFocusMap first;
        // keep that order if either side changes.
        LiveViewImageLoader.configureDecoder(hasFocusMap, hasIFrame, decoder);
    }
}
