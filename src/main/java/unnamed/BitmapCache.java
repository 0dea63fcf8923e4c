/*
 * Holds bitmaps keyed by an integer handle and evicts the least recently used one when full.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the most recently used bitmaps by handle: at most size thumbnails (kind 0) or previews
 * (kind 1).
 */
public final class BitmapCache extends LruCache<Integer, Bitmap> {
    public final byte kind;

    public BitmapCache(int size, byte kind) {
        // With no sizeOf override, LruCache counts entries, so size is the number of bitmaps kept,
        // not bytes.
        super(size);
        this.kind = kind;
    }
}
