/*
 * Checks the launcher's start with a reachable network: the in-app update check runs, fails with
 * error -9 from the update library, and the connect screen carries on with a connection pending
 * and the automatic connection option visible.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The fresh start's in-app update check ends in "no update service" (-9) and the start goes on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest
{
    @Test
    public void freshStartRunsUpdateCheckToNoServiceAndGoesOn() throws Exception
    {
        // The network counts as reachable when this machine's name resolves.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reachabilityHost", "localhost").commit();
        // Starting the launcher triggers the update check, which has no update service to reach in
        // the test environment.
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        ConnectManualIpTest.waitFor(() -> connect.app.pendingConnect);
        // The update library logs its failure under the tag "PlayCore"; error -9 is the one the
        // class comment names as "no update service".
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("onError(-9)")));
        // The failed check must not end the activity nor clear the pending connection.
        assertFalse(connect.isFinishing());
        assertTrue(connect.app.pendingConnect);
        assertTrue(connect.findViewById(R.id.radio_automatic).getVisibility() == View.VISIBLE);
    }
}
