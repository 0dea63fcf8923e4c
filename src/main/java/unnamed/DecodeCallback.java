/*
 * Hands its two stored flags and the decoder to NefImageReader.setMutableIfNeeded once the header
 * is decoded, which is the point where ImageDecoder still accepts settings for the coming decode.
 */
package unnamed;

import android.graphics.ImageDecoder;

/**
 * Header step of a live view frame's decoding (API 29 and up, kind 2: Nikon frames): the bitmap
 * is made mutable unless an immutable one is allowed.
 */
public final class DecodeCallback implements ImageDecoder.OnHeaderDecodedListener {
    public final boolean allowImmutable;
    public final boolean mutable;
    public final byte kind;

    public DecodeCallback(boolean allowImmutable, boolean mutable, byte kind) {
        this.allowImmutable = allowImmutable;
        this.mutable = mutable;
        this.kind = kind;
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // The argument order matters here: allowImmutable goes first, then mutable.
        NefImageReader.setMutableIfNeeded(allowImmutable, mutable, decoder);
    }
}
