package unnamed;

/**
 * Waits for the object info a request needs, then repeats it: kind 0 a preview request, kind 1 a
 * thumbnail request. When the info cannot be read, the request fails at once.
 */
public final class DeferredRequest implements Listener {
    public final CameraDownloadManager manager;
    public final Object callback;
    public final byte kind;

    public DeferredRequest(CameraDownloadManager manager, PreviewCallback callback, byte kind) {
        this.manager = manager;
        this.callback = callback;
        this.kind = kind;
    }

    public DeferredRequest(CameraDownloadManager manager, ThumbnailCallback callback, byte kind) {
        this.manager = manager;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onFailure(int handle) {
        if (kind == 0) {
            manager.fetchBusy = false;
            if (callback != null) {
                ((PreviewCallback) callback).onResult(handle, null);
            }
            return;
        }
        manager.thumbBusy = false;
        if (callback != null) {
            ((ThumbnailCallback) callback).onThumbnail(handle, CameraDownloadManager.placeholderBitmap, true);
        }
    }

    @Override
    public void onLoaded(int handle, ObjectInfo info) {
        if (kind == 0) {
            if (manager.fetchBusy) {
                manager.requestPreview(handle, (PreviewCallback) callback);
            }
            return;
        }
        if (manager.thumbBusy) {
            manager.requestThumbnail(handle, (ThumbnailCallback) callback);
        }
    }
}
