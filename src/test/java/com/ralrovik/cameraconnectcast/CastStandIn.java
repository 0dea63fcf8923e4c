// Stand-in for the Cast framework and Play services, which cannot run here: a session to one Cast device that records what it is asked to load.
package com.ralrovik.cameraconnectcast;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * The session manager of the Cast framework: start() connects a session (telling the listeners),
 * and the session's media client keeps each load request. Tests use it with its shadows in
 * {@code @Config(instrumentedPackages = {"com.google.android.gms.cast.framework", "com.google.android.gms.common"})}.
 */
public class CastStandIn extends SessionManager
{
    /**
     * One session manager is shared by the grid, CastContext's getSessionManager and the tests;
     * CastImageServerTest's tearDown sets it to null so that each test gets a new one.
     */
    static CastStandIn current;

    /**
     * Holds the listeners the app registers, whatever session type they were added for.
     */
    public final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    /**
     * Holds every load request the session's media client receives, in order; tests read the last
     * one to get the cast URL.
     */
    public final List<MediaLoadRequestData> loaded = new ArrayList<>();
    /**
     * This stays null until start(), so getCurrentCastSession reports no session before a device
     * is picked.
     */
    public Device session;

    /**
     * Built only through get(), which passes the application context.
     */
    CastStandIn(Context context)
    {
        super(null, context);
    }

    static CastStandIn get(Context context)
    {
        // Built lazily, on first use, from whichever context asks, and kept as that context's
        // application context.
        if (current == null) {
            current = new CastStandIn(context.getApplicationContext());
        }
        return current;
    }

    /** A Cast device is picked: the session connects. */
    public void start(Context context)
    {
        session = new Device(context, this);
        // Iterates over a copy, so a listener that adds or removes listeners in onSessionStarted
        // cannot break the loop.
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            // The session id matches the one that Device passes to CastSession.
            listener.onSessionStarted(session, "session-1");
        }
    }

    @Override
    public CastSession getCurrentCastSession()
    {
        return session;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type)
    {
        // The type is ignored: every listener is stored as a CastSession listener and is told
        // about Device sessions.
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    @Override
    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type)
    {
        listeners.remove(listener);
    }

    /** The connected session. */
    public static class Device extends CastSession
    {
        final RemoteMediaClient client;

        Device(Context context, CastStandIn owner)
        {
            // The null options and internals are accepted because CastSession_ and Session_
            // replace the framework constructors with empty ones.
            super(context, "cast", "session-1", null, null, null);
            // A null channel works only because Client_ empties RemoteMediaClient's constructor.
            client = new RemoteMediaClient(null) {
                @Override
                public PendingResult<MediaChannelResult> load(MediaLoadRequestData request)
                {
                    owner.loaded.add(request);
                    // The request is only recorded, and no pending result is returned.
                    return null;
                }
            };
        }

        @Override
        public boolean isConnected()
        {
            // Always reports connected, so the app sees a live session as soon as start() runs.
            return true;
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient()
        {
            return client;
        }
    }

    /** Play services are there. */
    @Implements(GoogleApiAvailability.class)
    public static class Availability
    {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context)
        {
            // Every availability check reports success, so the app turns casting on.
            return ConnectionResult.SUCCESS;
        }
    }

    /** The shared CastContext hands out the stand-in's session manager. */
    @Implements(CastContext.class)
    public static class Context_
    {
        /**
         * Built once and kept across calls; CastImageServerTest's tearDown resets it to null.
         */
        static CastContext instance;

        /**
         * This empty constructor replaces the framework's, so a CastContext can exist without Play
         * services or real options.
         */
        @Implementation
        protected void __constructor__(Context context, CastOptions options, List providers,
                com.google.android.gms.internal.cast.zzbx router, com.google.android.gms.cast.internal.zzl client)
        {
        }

        @Implementation
        public static CastContext getSharedInstance(Context context)
        {
            if (instance == null) {
                // Shadow.newInstance calls the constructor with nulls, which the empty
                // __constructor__ above accepts.
                instance = Shadow.newInstance(CastContext.class,
                        new Class<?>[]{Context.class, CastOptions.class, List.class, com.google.android.gms.internal.cast.zzbx.class, com.google.android.gms.cast.internal.zzl.class},
                        new Object[]{context, null, null, null, null});
            }
            return instance;
        }

        @Implementation
        public static CastContext zza(Context context)
        {
            // Returns the same shared instance that getSharedInstance gives.
            return getSharedInstance(context);
        }

        @Implementation
        public SessionManager getSessionManager()
        {
            // Uses Robolectric's application rather than a passed context, so every caller gets
            // the shared manager.
            return CastStandIn.get(org.robolectric.RuntimeEnvironment.getApplication());
        }

        /** Routes to the receiver of the options that the manifest's provider gives, as the framework builds them. */
        @Implementation
        public MediaRouteSelector getMergedSelector() throws Exception
        {
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            // Reads the options-provider class name from the application's manifest meta-data,
            // under CastContext's key.
            String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), android.content.pm.PackageManager.GET_META_DATA)
                    .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
            // The provider needs a public no-argument constructor, and any failure here propagates
            // out of the selector call.
            OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
            String receiver = provider.getCastOptions(app).getReceiverApplicationId();
            // The category is the Cast category string, a slash, then the receiver id;
            // CastImageServerTest asserts this exact string.
            return new MediaRouteSelector.Builder().addControlCategory("com.google.android.gms.cast.CATEGORY_CAST/" + receiver).build();
        }
    }

    /** A session needs no Play services module here. */
    @Implements(Session.class)
    public static class Session_
    {
        @Implementation
        protected void __constructor__(Context context, String category, String sessionId)
        {
        }
    }

    @Implements(CastSession.class)
    public static class CastSession_ extends Session_
    {
        /**
         * With both CastSession's and Session's constructors empty, Device needs no Play services.
         */
        @Implementation
        protected void __constructor__(Context context, String category, String sessionId, CastOptions options,
                com.google.android.gms.internal.cast.zzbx router, com.google.android.gms.cast.framework.media.internal.zzs notifications)
        {
        }
    }

    @Implements(RemoteMediaClient.class)
    public static class Client_
    {
        /**
         * The empty constructor lets Device build a client with a null channel.
         */
        @Implementation
        protected void __constructor__(com.google.android.gms.cast.internal.zzap channel)
        {
        }
    }
}
