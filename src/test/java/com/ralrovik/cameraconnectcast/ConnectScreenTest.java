/*
 * Drives the launcher's connect screen under Robolectric. It checks three things: the IP field's
 * filter keeps only text that can still grow into a dotted address; the Wi-Fi controls start the
 * Wi-Fi or the tethering settings depending on the hotspot state; and the drawer's overlay switch
 * either asks for the draw-over-apps permission or starts OverlayService. The hotspot state is a
 * static flag on a custom WifiManager shadow, so each test sets it before the click that reads it.
 * Every test starts its own launcher through AppStartTest.startLauncher.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWifiManager;

import unnamed.OverlayService;

/** The connect screen's IP field, Wi-Fi buttons and the drawer's overlay switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectScreenTest.WifiManagerWithHotspot.class)
public class ConnectScreenTest
{
    /** Robolectric's WifiManager has no hotspot state: this one's is set by the test. */
    @Implements(WifiManager.class)
    public static class WifiManagerWithHotspot extends ShadowWifiManager
    {
        /**
         * The flag is static, so every WifiManager instance and every later test in the same run
         * see the last value set.
         */
        static boolean hotspotOn;

        @Implementation
        protected boolean isWifiApEnabled()
        {
            // Replaces the platform answer completely; the click handlers see only what the test
            // stored.
            return hotspotOn;
        }
    }

    @Test
    public void ipFieldTakesOnlyWhatCanBecomeADottedAddress() throws Exception
    {
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        EditText ip = connect.findViewById(R.id.ip_address);
        ip.setText("127.0.0.1");
        assertEquals("127.0.0.1", ip.getText().toString());
        for (String refused : new String[]{"camera.local", "300.1.1.1", "1.2.3.4.5", "1..2", "1234"}) {
            ip.setText(refused);
            assertEquals(refused, "", ip.getText().toString());
        }
        // Typing into a partial address: a digit is taken, a letter or a fourth digit is not.
        ip.setText("192.168.");
        ip.getText().append("1");
        ip.getText().append("x");
        assertEquals("192.168.1", ip.getText().toString());
        // "00" makes the third group "100"; the next "0" would be a fourth digit in that group and
        // is dropped, so the text stays "192.168.100".
        ip.getText().append("00");
        ip.getText().append("0");
        assertEquals("192.168.100", ip.getText().toString());
    }

    @Test
    public void wifiButtonsOpenTheWifiOrTheHotspotSettings() throws Exception
    {
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        // Set before the click, because the handler reads the hotspot state at click time; with it
        // off, the plain Wi-Fi settings action is expected.
        WifiManagerWithHotspot.hotspotOn = false;
        connect.findViewById(R.id.txt_wifi).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent from the second click.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(connect).getNextStartedActivity().getAction());

        WifiManagerWithHotspot.hotspotOn = true;
        connect.findViewById(R.id.fab_open_wifi).performClick();
        // Reset straight after the click, since the intent is already recorded and later tests
        // expect the hotspot off.
        WifiManagerWithHotspot.hotspotOn = false;
        Intent tether = shadowOf(connect).getNextStartedActivity();
        // With the hotspot on, the intent names the settings app's tethering activity by
        // component, not by action.
        assertEquals("com.android.settings.Settings$TetherWifiSettingsActivity", tether.getComponent().getClassName());
    }

    @Test
    public void overlaySwitchStartsTheOverlayServiceWhoseNotificationStopsIt() throws Exception
    {
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        // The switch is the menu item's action view, looked up once the drawer has been opened and
        // refreshed.
        DrawerItemsTest.openDrawer(connect);
        SwitchCompat overlay = (SwitchCompat) connect.navigationView.getMenu().findItem(R.id.action_overlay).getActionView();

        // Without the permission to draw over other apps, its settings page opens and the switch goes off.
        ShadowSettings.setCanDrawOverlays(false);
        overlay.setChecked(true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(connect).getNextStartedActivity().getAction());
        assertFalse(overlay.isChecked());
        // Besides the settings page, nothing may be started as a service while the permission is
        // missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        overlay.setChecked(true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the start request, so the service is built from that recorded
        // intent and given create and a first start command with id 1.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, started).create().startCommand(0, 1);
        assertNotNull(service.get().overlay);
        assertTrue(service.get().overlay.isAttachedToWindow());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Delivers the foreground notification's content intent as start command 2; the service
        // must then stop itself, which is how the notification ends the overlay.
        service.withIntent(shadowOf(notification.contentIntent).getSavedIntent()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
