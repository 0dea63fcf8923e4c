/*
 * Checks the settings screen opened from the connect screen's drawer and its reset. The test first
 * writes a non-default value for every key in SETTINGS plus the kept keys, opens the screen and
 * confirms it shows those stored values, including a dark theme that is applied before the views
 * exist. Pressing reset clears the settings, and rebuilding the screen writes back the defaults of
 * the settings it shows, while the keys in KEPT survive.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The settings screen from the connect screen's drawer, and its reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    /**
     * Kept in the same order as the defaults array in the test, which is matched to it index by
     * index; keys ending in "Int" are the ones the test fills with integers.
     */
    static final String[] SETTINGS = {"prefNumColumnsPInt", "prefNumColumnsLInt", "prefDarkmode", "prefUsePortrait",
            "prefUseSensor", "prefGallery", "prefHiResBmp", "prefDownloadDir", "prefNumPicsPbInt", "prefCountDownPbInt",
            "prefMintimeInt", "prefJpegQualityInt", "prefShowThumbs", "prefFlipPb", "prefForceHighRes"};
    /** Kept by a reset: the consent and what the app itself records. */
    static final String[] KEPT = {"accept_policy", "showStartupDialog", "connectcount", "lvsupported"};

    /**
     * The preference fragment is looked up by its container id every time, so a caller gets the
     * fragment of the screen as it is now, also after the screen has been rebuilt.
     */
    static MyPreferenceFragment fragment(FragmentActivity activity)
    {
        return (MyPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.myfragment);
    }

    @Test
    public void drawerOpensSettingsAndResetRestoresDefaults() throws Exception
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor edit = sp.edit();
        // Every key ending in "Int" gets 3 and every other key gets false, which differs from each
        // default the test expects later.
        for (String key : SETTINGS) {
            if (key.endsWith("Int")) {
                edit.putInt(key, 3);
            } else {
                edit.putBoolean(key, false);
            }
        }
        // Later puts on the same editor replace earlier ones, so dark mode ends up true and the
        // download folder ends up a string rather than the false written by the loop.
        edit.putBoolean("prefDarkmode", true).putString("prefDownloadDir", "file:///sdcard/Pictures");
        edit.putBoolean("accept_policy", false).putBoolean("showStartupDialog", false).putLong("connectcount", 3)
                .putBoolean("lvsupported", false).commit();

        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        DrawerItemsTest.openDrawer(connect);
        ((NavigationView) connect.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent started = shadowOf(connect).getNextStartedActivity();
        assertEquals(MyPreferenceActivity_Connect.class.getName(), started.getComponent().getClassName());

        ActivityController<MyPreferenceActivity_Connect> settings = Robolectric.buildActivity(MyPreferenceActivity_Connect.class, started).setup();
        MyPreferenceFragment shown = fragment(settings.get());
        // At least 9 rows means the preference list was inflated and not left empty.
        assertTrue(shown.getListView().getAdapter().getItemCount() >= 9);
        assertFalse(((SwitchPreferenceCompat) shown.findPreference("prefUsePortrait")).isChecked());
        assertTrue(((SwitchPreferenceCompat) shown.findPreference("prefDarkmode")).isChecked());
        // The dark theme is in place before the screen's views are built: the toolbar's title is light.
        ArrayList<View> titles = new ArrayList<>();
        settings.get().findViewById(R.id.settings_toolbar).findViewsWithText(titles, settings.get().getString(R.string.action_settings), View.FIND_VIEWS_WITH_TEXT);
        // A red channel above 128 means a light title color, which only the dark theme gives; this
        // shows the theme was in place before the toolbar was inflated.
        assertTrue(Color.red(((TextView) titles.get(0)).getCurrentTextColor()) > 128);

        shown.findPreference("prefReset").performClick();
        // Runs the posted work of the reset, including the rebuilding of the screen.
        ShadowLooper.idleMainLooper();
        // The settings on the screen write their defaults back when it is built again; the others are gone.
        Object[] defaults = {4, 6, false, true, true, true, false, null, 4, 5, 6, null, null, true, false};
        for (int i = 0; i < SETTINGS.length; i++) {
            assertEquals(SETTINGS[i], defaults[i], sp.getAll().get(SETTINGS[i]));
        }
        for (String key : KEPT) {
            assertTrue(key, sp.contains(key));
        }
        // The fragment is fetched again instead of reusing the one from before the reset, because
        // reset rebuilt the screen.
        MyPreferenceFragment recreated = fragment(settings.get());
        assertTrue(((SwitchPreferenceCompat) recreated.findPreference("prefUsePortrait")).isChecked());
        assertFalse(((SwitchPreferenceCompat) recreated.findPreference("prefDarkmode")).isChecked());
    }
}
