package unnamed;

import android.content.Context;

/**
 * What the cast context holds when its analytics are set up.
 */
public final class CastContextState {
    public Context context;
    public ListenerOwner api;
    public RouteSelector router;
    public TransferTracker transferTracker;
    public SessionTracker sessionTracker;
}
