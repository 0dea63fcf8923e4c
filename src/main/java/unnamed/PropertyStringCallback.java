/*
 * Wraps a caller's listener for a string-property write. On response 8193 it records both the
 * string and its index in the manager's maps and tells each listener the index. The caller hears
 * every response.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

/**
 * After a string property was set, stores the new string and its index locally and tells the
 * listeners, then passes the response on.
 */
public final class PropertyStringCallback implements CameraEventListener {
    public final CameraDownloadManager manager;
    public final short code;
    public final int index;
    public final String value;
    public final CameraEventListener callback;

    public PropertyStringCallback(CameraDownloadManager manager, short code, int index, String value,
            CameraEventListener callback) {
        this.manager = manager;
        this.code = code;
        this.index = index;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void onResponse(short response) {
        if (response == 8193) {
            manager.propertyStrings.put(code, value);
            manager.propertyValues.put(code, index);
            // Iterates a copy so that a listener adding or removing listeners during onValue does
            // not disturb the loop.
            for (Iterator iterator = new Vector<>(manager.listeners).iterator(); iterator.hasNext();) {
                ((DeviceEventListener) iterator.next()).onValue(index, code);
            }
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
