/*
 * Wraps a caller's listener so that only response 8193 updates the manager's stored value, while
 * the caller hears every response, failures included. A null callback is allowed.
 */
package unnamed;

/**
 * After a numeric property was set, stores the value locally (listeners hear of a change), then
 * passes the response on.
 */
public final class PropertyIndexCallback implements CameraEventListener {
    public final CameraDownloadManager manager;
    public final short code;
    public final int value;
    public final CameraEventListener callback;

    public PropertyIndexCallback(CameraDownloadManager manager, short code, int value, CameraEventListener callback) {
        this.manager = manager;
        this.code = code;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onResponse(short response) {
        if (response == 8193) {
            manager.setPropertyValue(value, code);
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
