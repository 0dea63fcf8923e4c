/*
 * Pairs a photo handle with the callback that gets its thumbnail once the queued request is
 * served.
 */
package unnamed;

/**
 * A queued thumbnail request.
 */
public final class ThumbRequest {
    public final int handle;
    public final ThumbnailCallback callback;

    public ThumbRequest(int handle, ThumbnailCallback callback) {
        this.handle = handle;
        this.callback = callback;
    }
}
