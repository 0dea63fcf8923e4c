/*
 * Carries a property code and either an int array or an Integer list from a device event into a
 * Runnable, and hands them to the session's host when run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-thread update of a property from a device event: kinds 0 and 1 set its array value, kind 2
 * its list of allowed values.
 */
public final class ArrayTask implements Runnable {
    public final CameraSession2 session;
    public final short code;
    public final Object values;
    public final byte kind;

    public ArrayTask(CameraSession2 session, short code, int[] values, byte kind) {
        this.session = session;
        this.code = code;
        this.values = values;
        this.kind = kind;
    }

    public ArrayTask(CameraSession2 session, short code, List<Integer> values, byte kind) {
        this.session = session;
        this.code = code;
        this.values = values;
        this.kind = kind;
    }

    @Override
    public void run() {
        // session.host must be a CameraDownloadManager, or this cast throws ClassCastException.
        CameraDownloadManager host = (CameraDownloadManager) session.host;
        // kind must match the constructor used: kind 2 needs the List form and any other kind the
        // int[] form, otherwise the cast below fails.
        if (kind == 2) {
            // The list is copied into a fresh ArrayList, so later changes to the event's list do
            // not reach the host.
            host.setPropertyValueList(code, new ArrayList((List) values));
        } else {
            host.setPropertyArray(code, (int[]) values);
        }
    }
}
