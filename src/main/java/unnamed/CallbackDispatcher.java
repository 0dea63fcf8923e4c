package unnamed;

/**
 * Waits for the object info a request needs, then repeats it. Mode 0 pairs fetchBusy with a
 * PreviewCallback (a preview request). Any other mode pairs thumbBusy with a ThumbnailCallback
 * (a thumbnail request), so the callback's type must match the mode.
 */
public final class CallbackDispatcher implements Listener {
    public final byte mode;
    public final Object callback;
    public final CameraDownloadManager owner;

    public CallbackDispatcher(CameraDownloadManager manager, Object obj, byte b) {
        this.mode = b;
        this.callback = obj;
        this.owner = manager;
    }

    @Override
    public final void onFailure(int i) {
        CameraDownloadManager owner = this.owner;
        switch (this.mode) {
            case 0:
                // Clearing the flag first makes any later onLoaded for this request do nothing.
                owner.fetchBusy = false;
                PreviewCallback resultCallback = (PreviewCallback) this.callback;
                if (resultCallback != null) {
                    // Reports the failure code with a null result. A null callback is allowed.
                    resultCallback.onResult(i, null);
                    return;
                }
                return;
            default:
                owner.thumbBusy = false;
                ThumbnailCallback actionCallback = (ThumbnailCallback) this.callback;
                if (actionCallback != null) {
                    actionCallback.onThumbnail(i, CameraDownloadManager.placeholderBitmap, true);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onLoaded(int i, ObjectInfo photoInfo) {
        CameraDownloadManager owner = this.owner;
        Object arg = this.callback;
        switch (this.mode) {
            case 0:
                // The next request is made only while the flag is still set, so a failure or other
                // reset cancels it.
                if (owner.fetchBusy) {
                    owner.requestPreview(i, (PreviewCallback) arg);
                    return;
                }
                return;
            default:
                if (owner.thumbBusy) {
                    owner.requestThumbnail(i, (ThumbnailCallback) arg);
                    return;
                }
                return;
        }
    }
}
