/*
 * Checks the settings' camera-clock line end to end and in isolation. The camera inherited from
 * CameraTestBase is a simulated camera on this machine. The first test sets its 0x5011 property,
 * connects by manual address, opens the settings from the grid, waits for the clock line, clicks
 * it to set the phone's time, then changes the grid's column count. The second feeds values
 * straight into the fragment's onValue to check zone and daylight saving. The third checks that
 * destroying the settings, the session's only listener, disconnects.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;

import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/** The settings show the camera's clock and set it to the phone's time. */
@RunWith(RobolectricTestRunner.class)
public class CameraClockTest extends CameraTestBase
{
    /** A PTP string: the character count with its terminating zero, then UTF-16LE characters. */
    static byte[] ptpString(String text)
    {
        // One length byte plus two bytes per character and terminator. For example, "AB" gives 7
        // bytes: 3, 'A', 0, 'B', 0, 0, 0. The high bytes stay zero, so only characters below 256
        // come out right.
        byte[] bytes = new byte[1 + 2 * (text.length() + 1)];
        bytes[0] = (byte) (text.length() + 1);
        for (int i = 0; i < text.length(); i++) {
            bytes[1 + 2 * i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    static String summary(MyPreferenceActivity settings)
    {
        Preference time = SettingsTest.fragment(settings).findPreference("prefTime");
        // Returns an empty string when the line is hidden or has no summary yet, so the waits
        // compare plain strings instead of handling null.
        return time.isVisible() && time.getSummary() != null ? time.getSummary().toString() : "";
    }

    @Test
    public void settingsFromTheGridShowAndSetTheCameraClockAndSetTheColumns() throws Exception
    {
        // The license is marked owned before the app starts, and the wait below also requires the
        // app's in-app query to be done.
        PlayBillingService.setOwned("full_license", "inapp");
        camera = ConnectManualIpTest.startCamera();
        // Sets property 0x5011, read below as the camera's DateTime, to 2020-01-02 03:04:05 in its
        // compact string form.
        camera.execute(0x1016, new int[]{0x5011}, ptpString("20200102T030405"));
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        // Waits for three things: the in-app query done, the session ready, and the connect screen
        // having started its next activity, the grid.
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && connect.app.cameraSession.ready
                && shadowOf(connect).peekNextStartedActivity() != null);
        ActivityController<GridActivity> gridController = Robolectric.buildActivity(GridActivity.class, shadowOf(connect).getNextStartedActivity()).setup();
        GridActivity grid = gridController.get();
        ((NavigationView) grid.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(MyPreferenceActivity.class.getName(), started.getComponent().getClassName());
        MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class, started).setup().get();

        // The camera's clock, read from its DateTime property, in the phone's date format.
        String cameraTime = shown(SettingsTest.fragment(settings), new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse("20200102T030405").getTime());
        ConnectManualIpTest.waitFor(() -> summary(settings).equals(cameraTime));
        assertEquals(cameraTime, summary(settings));

        // Clicking it sends the phone's time, which the camera then reports.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SettingsTest.fragment(settings).findPreference("prefTime").performClick();
        // The wait ends only when the camera's DateTime starts with today's date and the line no
        // longer mentions 2020, that is, after both the write and the re-read.
        ConnectManualIpTest.waitFor(() -> ((String) camera.property(0x5011)).startsWith(today) && !summary(settings).contains("2020"));
        assertTrue((String) camera.property(0x5011), ((String) camera.property(0x5011)).startsWith(today));
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        assertTrue(summary(settings), summary(settings).contains(year));

        // Three columns in portrait, set on the screen, are what the grid shows when it comes back.
        assertEquals(4, grid.gridLayoutManager.getSpanCount());
        ((SeekBarPreference) SettingsTest.fragment(settings).findPreference("prefNumColumnsPInt")).setValue(3);
        // Pause and resume stand in for coming back from the settings; the next assertion shows
        // the grid picks up the new value there.
        gridController.pause().resume();
        assertEquals(3, grid.gridLayoutManager.getSpanCount());
    }

    /** What the clock's line shows for a moment, in the phone's formats. */
    static String shown(MyPreferenceFragment fragment, long millis)
    {
        Date date = new Date(millis);
        // Medium date and time in the device's formats, placed into the pref18_msg text.
        return fragment.getString(R.string.pref18_msg, DateFormat.getMediumDateFormat(fragment.getActivity()).format(date)
                + " " + DateFormat.getTimeFormat(fragment.getActivity()).format(date));
    }

    @Test
    public void cameraClockPropertiesAreReadInTheCamerasZoneAndDaylightSaving() throws Exception
    {
        MyPreferenceFragment fragment = SettingsTest.fragment(Robolectric.buildActivity(MyPreferenceActivity_Connect.class).setup().get());
        Preference time = fragment.findPreference("prefTime");
        // Date and time with the camera's zone (-246) and daylight-saving flag (-245): 03:04:05 at GMT+2 is 01:04:05 UTC.
        fragment.cameraSession.choiceNames.put((short) -246, "+2");
        fragment.cameraSession.choiceNames.put((short) -247, "20200102T030405.0");
        fragment.onValue(0, (short) -246);
        fragment.onValue(0, (short) -245);
        fragment.onValue(0, (short) -247);
        // 1577927045 s is 2020-01-02 01:04:05 UTC, that is 03:04:05 minus 2 hours.
        assertEquals(shown(fragment, 1577927045000L), time.getSummary().toString());
        // With daylight saving the zone is an hour further ahead: 00:04:05 UTC.
        fragment.onValue(1, (short) -245);
        // Delivering -247 again recomputes the time with the new flag: 1577923445 s is 00:04:05
        // UTC.
        fragment.onValue(0, (short) -247);
        assertEquals(shown(fragment, 1577923445000L), time.getSummary().toString());
        // Epoch seconds (-11908) move by an hour when the camera's daylight saving (-11906) differs from the phone's at start.
        fragment.onValue(fragment.daylightSavingAtStart ? 0 : 1, (short) -11906);
        fragment.onValue(1577927045, (short) -11908);
        assertEquals(shown(fragment, (1577927045L + (fragment.daylightSavingAtStart ? -3600 : 3600)) * 1000), time.getSummary().toString());
        // With the flags equal, the epoch seconds are shown unchanged.
        fragment.onValue(fragment.daylightSavingAtStart ? 1 : 0, (short) -11906);
        fragment.onValue(1577927045, (short) -11908);
        assertEquals(shown(fragment, 1577927045000L), time.getSummary().toString());
    }

    @Test
    public void leavingTheSettingsAsTheSessionsOnlyListenerDisconnects() throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        ConnectManualIpTest.waitFor(() -> connect.app.cameraSession.ready && shadowOf(connect).peekNextStartedActivity() != null);
        // Consumes the grid's intent, so the next getNextStartedActivity returns the settings.
        shadowOf(connect).getNextStartedActivity();
        DrawerItemsTest.openDrawer(connect);
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(connect).getNextStartedActivity();
        ActivityController<MyPreferenceActivity_Connect> settings = Robolectric.buildActivity(MyPreferenceActivity_Connect.class, started).setup();
        assertTrue(connect.app.cameraSession.connected);
        // Destroying the settings removes the session's only listener; the disconnect follows
        // asynchronously, hence the wait.
        settings.pause().stop().destroy();
        ConnectManualIpTest.waitFor(() -> !connect.app.cameraSession.connected);
        assertFalse(connect.app.cameraSession.connected);
    }
}
