/*
 * Lets a thumbnail loader hand the decoded bitmap for a photo handle to whoever asked for it.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Receives a grid thumbnail. flag is true when the bitmap came from the cache or is the red
 * placeholder of a failed fetch, false for a freshly fetched one.
 */
public interface ThumbnailCallback {
    void onThumbnail(int handle, Bitmap bitmap, boolean flag);
}
