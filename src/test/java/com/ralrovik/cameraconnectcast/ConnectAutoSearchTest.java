package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** On the launcher's automatic mode the search finds the stand-in and connects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAutoSearchTest extends CameraTestBase
{
    @Test
    public void searchFindsCameraAndStartsGrid() throws Exception
    {
        // commit() writes the preference synchronously, before the launcher reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("search_address", "127.0.0.1").commit();
        // The camera starts before the launcher so that the first search can find it.
        camera = ConnectManualIpTest.startCamera();
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        // The first start on a phone without USB host explains that once; its OK starts the search.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both conditions: the session is open and the grid's intent has been sent.
        ConnectManualIpTest.waitFor(() -> activity.app.cameraSession.deviceInfo != null && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("D750", activity.app.cameraSession.deviceInfo.getModel());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The target class name shows that the search leads to the grid.
        assertEquals(GridActivity.class.getName(), started.getComponent().getClassName());
    }
}
