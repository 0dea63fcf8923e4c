package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The router's list of registered route providers. Adding and removing a provider is announced
 * on handler (513 added, 514 removed).
 */
public final class MediaRouterService {
    public final ArrayList<RouteSession> sessions = new ArrayList<>();
    public final EventHandler handler = new EventHandler();

    public void addRoute(RouteProvider provider, boolean uniqueIds) {
        if (findSession(provider) == null) {
            RouteSession session = new RouteSession(provider);
            sessions.add(session);
            handler.postEvent(513, session);
        }
    }

    public RouteSession findSession(RouteProvider provider) {
        for (RouteSession session : sessions) {
            if (session.provider == provider) {
                return session;
            }
        }
        return null;
    }

    public void detachSession(RouteSession session, Object descriptor) {
        session.descriptor = descriptor;
    }

    /** Posts router events to the main thread. */
    public static final class EventHandler extends Handler {
        public EventHandler() {
            super(Looper.getMainLooper());
        }

        public void postEvent(int what, Object value) {
            obtainMessage(what, value).sendToTarget();
        }
    }
}
