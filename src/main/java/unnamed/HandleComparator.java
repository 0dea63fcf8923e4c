/*
 * Every comparison reads ratings or object info from the manager at call time, so the order
 * reflects the data during the sort. Both arguments are cast to Integer, so only handles can be
 * compared.
 */
package unnamed;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Orders handles for the grid: kind 0 by rating (camera ratings, missing ones count as 0), kind 1
 * by capture date; ties and handles without info fall back to handle order.
 */
public final class HandleComparator implements Comparator<Object> {
    public final CameraDownloadManager manager;
    public final byte kind;

    public HandleComparator(CameraDownloadManager manager, byte kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        int a = (Integer) first;
        int b = (Integer) second;
        int result = 0;
        if (kind == 0) {
            RemoteDeviceInterface session = manager.ptpSession;
            HashMap ratings = session != null ? session.getExtras() : null;
            if (ratings != null) {
                Integer ra = (Integer) ratings.get(a);
                Integer rb = (Integer) ratings.get(b);
                // For example, with ratings {3→2} and handle 7 absent, the comparison is 2 against
                // 0, so 7 sorts before 3.
                result = Integer.compare(ra != null ? ra : 0, rb != null ? rb : 0);
            }
        } else {
            ObjectInfo ia = manager.getObjectInfo(a);
            ObjectInfo ib = manager.getObjectInfo(b);
            Date da = ia != null ? ia.getCaptureDate() : null;
            Date db = ib != null ? ib.getCaptureDate() : null;
            // If either date is missing the dates are not compared, result stays 0, and handle
            // order decides.
            if (da != null && db != null) {
                result = da.compareTo(db);
            }
        }
        // The tie-break keeps the order total, because two distinct handles never compare equal.
        return result != 0 ? result : Integer.compare(a, b);
    }
}
