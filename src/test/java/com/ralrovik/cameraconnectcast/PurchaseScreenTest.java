/*
 * Checks the purchase item in the connect screen's drawer: it refuses with a "not yet connected"
 * dialog until a finished grid load has been recorded in the preferences, and afterwards opens the
 * purchase screen. The screen lists its one-time products once a network broadcast arrives, and a
 * trial start is answered with an error toast while the button stays usable.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The purchase screen from the drawer, its products, and the refused trial start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest
{
    @Test
    public void purchaseItemWaitsForGridLoadThenListsProductsAndTrialIsRefused() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Naming localhost as the reachability host makes the network count as reachable, so the
        // launcher goes on to set pendingConnect.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("reachabilityHost", "localhost").commit();
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        // Waits until the connect screen has reached the point where a connection is pending, so
        // the drawer and its items are in their final state.
        ConnectManualIpTest.waitFor(() -> connect.app.pendingConnect);
        DrawerItemsTest.openDrawer(connect);
        NavigationView nav = connect.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.action_purchase).isVisible());

        // No grid load finished yet: the code's "not yet connected" dialog.
        nav.getMenu().performIdentifierAction(R.id.action_purchase, 0);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(connect.getString(R.string.not_yet_connected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing was started: the dialog is the only reaction, so the next started activity is
        // null.
        assertEquals(null, shadowOf(connect).getNextStartedActivity());

        // What a finished grid load records (GridActivity), then the item opens the screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showStartupDialog", true).commit();
        nav.getMenu().performIdentifierAction(R.id.action_purchase, 0);
        Intent started = shadowOf(connect).getNextStartedActivity();
        assertEquals(PurchaseActivity_Connect.class.getName(), started.getComponent().getClassName());

        // The screen is built from the exact intent the drawer produced, so its extras are those
        // the app sent.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity_Connect.class, started).setup().get();
        // The system's network broadcast (the screen listens for it without location permission),
        // which arrives at registration since it is sticky.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        ListView onetime = purchase.findViewById(R.id.purchaselist_onetime);
        // The product list is filled asynchronously, so the test polls for the adapter rather than
        // checking it once.
        ConnectManualIpTest.waitFor(() -> onetime.getAdapter() != null && onetime.getAdapter().getCount() == 2);
        // Unpaid and without a live-view camera, the code offers lite and pro.
        assertEquals(2, onetime.getAdapter().getCount());

        purchase.startTrialButton.performClick();
        // The trial refusal arrives as a toast after background work, so the test waits for that
        // exact text.
        ConnectManualIpTest.waitFor(() -> purchase.getString(R.string.trial_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(purchase.getString(R.string.trial_error), ShadowToast.getTextOfLatestToast());
        // After the refusal the button is enabled again, so the user can retry.
        assertTrue(purchase.startTrialButton.isEnabled());
    }
}
