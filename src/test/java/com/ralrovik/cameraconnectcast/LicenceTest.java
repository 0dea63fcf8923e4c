/*
 * Checks the licence logic of the CCC application and its address parsing. The drawer header's
 * edition text is compared before and after a purchase. The four licence predicates are run over a
 * table of purchase flags, and parseAddress over valid and invalid IPv4 strings. Purchases come
 * from PlayBillingService, which tearDown clears so an owned licence does not reach the next test.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence state from the purchase query, its predicates, and CCC's address parsing. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest
{
    @After
    public void tearDown()
    {
        PlayBillingService.clear();
    }

    @Test
    public void unpaidShowsFreeEditionAndOwnedFullLicenseCountsAfterTheQuery() throws Exception
    {
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        ConnectManualIpTest.waitFor(() -> connect.app.pendingConnect);
        DrawerItemsTest.openDrawer(connect);
        TextView edition = connect.navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderLicense);
        assertEquals("Free", edition.getText().toString());
        // No purchase is owned yet, so the full licence is off.
        assertFalse(connect.app.hasFullLicense());

        // Bought on the purchase screen: when it returns (3030), the purchases are queried again.
        PreferenceManager.getDefaultSharedPreferences(connect).edit().putBoolean("showStartupDialog", true).commit();
        connect.navigationView.getMenu().performIdentifierAction(R.id.action_purchase, 0);
        Intent purchase = shadowOf(connect).getNextStartedActivity();
        // Marked owned only after the purchase screen has started, so the licence must come from
        // the query made when its result arrives.
        PlayBillingService.setOwned("full_license", "inapp");
        shadowOf(connect).receiveResult(purchase, Activity.RESULT_OK, null);
        ConnectManualIpTest.waitFor(() -> connect.app.hasFullLicense());
        assertTrue(connect.app.hasFullLicense());
        // Closing without animation and opening again makes the header show the new edition.
        connect.drawerLayout.closeDrawer(GravityCompat.START, false);
        DrawerItemsTest.openDrawer(connect);
        assertEquals("Pro", edition.getText().toString());
    }

    @Test
    public void licencePredicates()
    {
        CCC app = (CCC) RuntimeEnvironment.getApplication();
        // flags: pro, subscription, lite, upgrade, trial -> hasLicense, exceptUpgrade, hasAny, hasFull
        boolean[][] cases = {
                {false, false, false, false, false, false, false, false, false},
                {true, false, false, false, false, true, true, true, true},
                {false, true, false, false, false, true, true, true, true},
                {false, false, true, false, false, true, true, false, false},
                {false, false, false, true, false, true, false, false, false},
                {false, false, true, true, false, true, true, true, true},
                {false, false, false, false, true, true, true, false, true},
        };
        // Read with the flags comment, the rows show these rules. An upgrade alone passes only
        // hasLicense. Lite alone fails hasAny and hasFull, while lite with an upgrade passes all
        // four. A trial fails only hasAny.
        for (boolean[] c : cases) {
            app.hasProSku = c[0];
            app.hasSubscriptionSku = c[1];
            app.hasLiteSku = c[2];
            app.hasUpgradeSku = c[3];
            app.trialActive = c[4];
            // The row is the failure message, so a failing assertion names its case.
            String row = java.util.Arrays.toString(c);
            assertEquals(row, c[5], app.hasLicense());
            assertEquals(row, c[6], app.hasLicenseExceptUpgrade());
            assertEquals(row, c[7], app.hasAnyLicense());
            assertEquals(row, c[8], app.hasFullLicense());
        }
    }

    @Test
    public void addressParsing()
    {
        CCC app = (CCC) RuntimeEnvironment.getApplication();
        // Surrounding spaces are trimmed; anything but four decimal parts of 0 to 255 gives null,
        // including a host name, an empty string and null.
        assertEquals("127.0.0.1", app.parseAddress(" 127.0.0.1 ").getHostAddress());
        assertEquals("10.0.0.255", app.parseAddress("10.0.0.255").getHostAddress());
        assertNull(app.parseAddress("256.0.0.1"));
        assertNull(app.parseAddress("1.2.3"));
        assertNull(app.parseAddress("1.2.3.4.5"));
        assertNull(app.parseAddress("localhost"));
        assertNull(app.parseAddress(""));
        assertNull(app.parseAddress(null));
    }
}
