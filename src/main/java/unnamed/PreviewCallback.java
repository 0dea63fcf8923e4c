/*
 * One-method callback through which a preview request delivers the photo handle and its bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives the full-size preview of a photo on the main thread; bitmap is null when it could not
 * be loaded.
 */
public interface PreviewCallback {
    void onResult(int handle, Bitmap bitmap);
}
