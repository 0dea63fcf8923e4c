/*
 * Adapts a BitmapCallback answer to the queued request's PreviewCallback.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Hands a preview found in the cache to the callback of a queued request (kind 1).
 */
public final class PreviewRequestListener implements BitmapCallback {
    public final PreviewRequest request;
    public final byte kind;

    public PreviewRequestListener(PreviewRequest request, byte kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onBitmap(int handle, Bitmap bitmap) {
        // Forwards whatever the kind, and passes a null bitmap on unchanged so the requester sees
        // a failed load.
        request.callback.onResult(handle, bitmap);
    }
}
