/*
 * Declares one callback that delivers a bitmap together with its handle.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives a preview bitmap already held in the memory or disk cache.
 */
public interface BitmapCallback {
    void onBitmap(int handle, Bitmap bitmap);
}
