/*
 * Replaces FirebaseAnalytics.logEvent with a Robolectric shadow that records event names. The test
 * opens the manual from the drawer three times: before consent, after switching the accept_policy
 * preference on, and after switching it off again. It expects no events, then "Show_Manual", then
 * no events.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The screens' log calls reach Firebase Analytics only while the user consents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsConsentTest.RecordingAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsConsentTest
{
    /** Records the events handed to the real library. */
    @Implements(FirebaseAnalytics.class)
    public static class RecordingAnalytics
    {
        /**
         * Static, because Robolectric creates the shadow instance itself. The list lives across
         * tests, so the test clears it before its first step.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params)
        {
            events.add(name);
        }
    }

    /** Opens the settings from the drawer, switches the consent and leaves the settings. */
    static void switchConsent(ConnectActivity connect)
    {
        DrawerItemsTest.openDrawer(connect);
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Robolectric records the started settings activity instead of launching it, so the
        // activity is built by hand from that recorded intent.
        Intent started = shadowOf(connect).getNextStartedActivity();
        ActivityController<MyPreferenceActivity_Connect> settings = Robolectric.buildActivity(MyPreferenceActivity_Connect.class, started).setup();
        // A single click toggles the preference, so calling switchConsent twice returns to the
        // starting state.
        SettingsTest.fragment(settings.get()).findPreference("accept_policy").performClick();
        // Runs the settings through pause, stop and destroy, as leaving the screen would.
        settings.pause().stop().destroy();
    }

    @Test
    public void eventsOnlyWithConsent() throws Exception
    {
        RecordingAnalytics.events.clear();
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_manual, 0);
        // In a fresh app consent is off, so opening the manual must log nothing.
        assertEquals(new ArrayList<String>(), RecordingAnalytics.events);

        switchConsent(connect);
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_manual, 0);
        assertTrue(RecordingAnalytics.events.toString(), RecordingAnalytics.events.contains("Show_Manual"));

        switchConsent(connect);
        // Cleared after switching consent off, so any events logged while it was still on do not
        // count against the last check.
        RecordingAnalytics.events.clear();
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_manual, 0);
        assertEquals(new ArrayList<String>(), RecordingAnalytics.events);
    }
}
