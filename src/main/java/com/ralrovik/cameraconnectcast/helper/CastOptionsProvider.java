/*
 * Supplies the Cast framework's configuration. getCastOptions builds CastOptions from the receiver
 * id with no extra namespaces and default launch and media options. The receiver app stops when a
 * session ends, saved sessions are not resumed, and the reconnection service is on.
 * getAdditionalSessionProviders returns null, so no session providers beyond the default Cast one
 * are added.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the configuration for the Cast SDK to connect to a Cast device.
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * Passed to setReceiverApplicationId, so it decides which receiver application a session
     * starts.
     */
    private static final String CAST_APPLICATION_ID = "YOUR_CAST_APP_ID";


    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // Left empty, so no custom message namespaces are declared.
        ArrayList<String> protocols = new ArrayList<String>();

        LaunchOptions launchOptions = new LaunchOptions();
        CastMediaOptions castMediaOptions = new CastMediaOptions.Builder().build();

        return new CastOptions.Builder().setReceiverApplicationId(CAST_APPLICATION_ID)
                .setSupportedNamespaces(protocols).setStopReceiverApplicationWhenEndingSession(true)
                .setLaunchOptions(launchOptions).setResumeSavedSession(false)
                .setCastMediaOptions(castMediaOptions).setEnableReconnectionService(true)
                .setVolumeDeltaBeforeIceCreamSandwich(.05f).build();
    }
}
