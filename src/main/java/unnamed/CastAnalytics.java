package unnamed;

import android.content.Context;

/**
 * The cast analytics and how they upload; enabled follows the flags bundle of the cast service.
 */
public final class CastAnalytics {
    public static boolean enabled;
    public final Context context;
    public final ListenerOwner api;
    public final RouteSelector router;
    public final TransferTracker transferTracker;
    public final SessionTracker sessionTracker;
    public ConsentWaiter consent;
    public int uploadMode;
    public Object transport;
    public long bucketSize;

    public CastAnalytics(Context context, ListenerOwner api, RouteSelector router, TransferTracker transferTracker, SessionTracker sessionTracker) {
        this.context = context;
        this.api = api;
        this.router = router;
        this.transferTracker = transferTracker;
        this.sessionTracker = sessionTracker;
    }
}
