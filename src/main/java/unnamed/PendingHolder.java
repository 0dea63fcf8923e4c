/*
 * A plain mutable holder with no locking. Its fields start as null and false.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * The two actions a prompt offers (primary, secondary), and whether one of them was started.
 */
public final class PendingHolder {
    public PendingIntent primary;
    public PendingIntent secondary;
    public boolean inProgress;
}
