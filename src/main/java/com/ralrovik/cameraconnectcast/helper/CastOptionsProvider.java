package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.CastSessionProvider;
import unnamed.ErrorLogger;

/**
 * Sets up the configuration for the Cast SDK to connect to a Cast device.
 */
public class CastOptionsProvider {

    private static final String CAST_APPLICATION_ID = "YOUR_CAST_APP_ID";


    /**
     * No additional session providers are offered; callers receive null.
     */
    public List<CastSessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    /**
     * Builds options with an empty protocol list and default launch options.
     */
    public CastOptions getCastOptions(Context context) {
        ArrayList<String> protocols = new ArrayList<String>();

        LaunchOptions launchOptions = new LaunchOptions();
        List<String> errorDiscoveryPolicy = new ArrayList();
        CastMediaOptions castMediaOptions = CastOptions.E;

        // If CastOptions.E is null, the error is logged and null is returned instead of options.
        if (castMediaOptions != null) {
            return new CastOptions(CAST_APPLICATION_ID, protocols, true,
                    launchOptions, false, castMediaOptions, true,
                    .05f, false, false,
                    false, errorDiscoveryPolicy, true, false,
                    CastOptions.C, CastOptions.D, false, false);
        }
        ErrorLogger.handle("use Optional.orNull() instead of Optional.or(null)");
        return null;
    }
}
