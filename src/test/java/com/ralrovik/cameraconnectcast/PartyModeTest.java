/*
 * Checks party mode, where each new shot on the camera is shown full screen in turn. openPartyMode
 * owns the licence, starts the camera with its starting files, stores the minimum display time and
 * starts PartymodeActivity from the grid's drawer through startFromDrawer. Tests then add or
 * delete files in camera.folder, or trigger a capture, and wait on shownId and the objectHandles
 * queue. The folder starts with three files, so a count of four or five means one or two new
 * shots.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** Party mode from the grid's party-mode item shows each new shot full screen. */
@RunWith(RobolectricTestRunner.class)
public class PartyModeTest extends CameraTestBase
{
    /** Connects to the camera by manual IP and opens the grid, once the purchases are known. */
    static GridActivity openGrid() throws Exception
    {
        // Starts no camera: callers start one and put it in camera first.
        GridActivity grid = GridBrowseTest.connectGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        return grid;
    }

    /** Picks the drawer item and returns the screen it starts, of the given class. */
    static <T extends android.app.Activity> ActivityController<T> startFromDrawer(GridActivity grid, int item, Class<T> screen)
    {
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        // Visibility is refreshed from the current licence and preferences on every call, so a
        // preference changed between calls takes effect.
        grid.updateMenuItems(drawer.getMenu(), true);
        assertTrue(drawer.getMenu().findItem(item).isVisible());
        assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The controller is returned rather than the activity, so tests can drive the lifecycle on
        // to pause, stop and destroy.
        return Robolectric.buildActivity(screen, started).setup();
    }

    ActivityController<PartymodeActivity> openPartyMode(int minSeconds) throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        camera = ConnectManualIpTest.startCamera();
        GridActivity grid = openGrid();
        // Stored before the screen starts, which reads this minimum display time in seconds.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putInt("prefMintimeInt", minSeconds).commit();
        return startFromDrawer(grid, R.id.action_start_partymode, PartymodeActivity.class);
    }

    static boolean shows(PartymodeActivity party, int handle)
    {
        // shownId alone is not enough: the image must also have been decoded into the view.
        return party.shownId == handle && party.currentImage.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void newShotsAreShownFullScreenAndTheMenuCaptures() throws Exception
    {
        ActivityController<PartymodeActivity> controller = openPartyMode(2);
        PartymodeActivity party = controller.get();
        assertFalse(party.isFinishing());
        // A shot appears on the camera: its ObjectAdded event brings it on screen.
        Files.copy(new File(camera.folder, "IMG_0001.JPG").toPath(), new File(camera.folder, "IMG_0005.JPG").toPath());
        // NO_HANDLE means nothing has been shown yet.
        ConnectManualIpTest.waitFor(() -> party.shownId != PartymodeActivity.NO_HANDLE);
        int first = party.shownId;
        assertTrue(shows(party, first));
        NotificationManager notifications = (NotificationManager) party.getSystemService(Context.NOTIFICATION_SERVICE);
        // Party mode keeps one notification up while it runs.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The menu's capture makes the camera take a shot, which is shown next.
        assertTrue(shadowOf(party).clickMenuItem(R.id.action_capture));
        ConnectManualIpTest.waitFor(() -> party.shownId != first && party.shownId != PartymodeActivity.NO_HANDLE);
        // Five files: the three starting ones, the copy and the captured shot.
        assertEquals(5, camera.folder.list().length);
        assertTrue(shows(party, party.shownId));
        assertTrue(party.shownId != first);

        // Leaving stops the poll and takes the notification away.
        controller.pause().stop().destroy();
        // No message with what 1 may stay queued after destroy.
        assertFalse(party.messageHandler.hasMessages(1));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void waitingShotsKeepTheMinimumTimeAndRemovedOnesLeaveTheQueue() throws Exception
    {
        PartymodeActivity party = openPartyMode(4).get();
        // The bar shows the stored minimum time (4 s is entry 1 of mintimeValues).
        assertEquals(1, party.intervalSeekBar.getProgress());
        // Three new files, IMG_0005 to IMG_0007: one is shown while two wait in objectHandles.
        for (int i = 5; i < 8; i++) {
            Files.copy(new File(camera.folder, "IMG_0001.JPG").toPath(), new File(camera.folder, "IMG_000" + i + ".JPG").toPath());
        }
        ConnectManualIpTest.waitFor(() -> party.shownId != PartymodeActivity.NO_HANDLE && party.objectHandles.size() == 2);
        // Taken after the first shot is shown, so the gap measured below can only understate the
        // real display time.
        long shownAt = SystemClock.uptimeMillis();
        int first = party.shownId;
        assertEquals(2, party.adapter.getItemCount());
        // The last one is deleted on the camera while it waits: it leaves the strip.
        assertTrue(new File(camera.folder, "IMG_0007.JPG").delete());
        // The queue and the adapter's strip both drop the deleted shot.
        ConnectManualIpTest.waitFor(() -> party.objectHandles.size() == 1);
        assertEquals(1, party.adapter.getItemCount());
        // The one remaining handle is the one expected on screen next.
        int next = (Integer) party.objectHandles.get(0);
        ConnectManualIpTest.waitFor(() -> party.shownId == next);
        assertTrue(shows(party, next));
        // The next shot replaces the first only after the 4 s minimum has passed.
        assertTrue(SystemClock.uptimeMillis() - shownAt >= 4000);
        assertTrue(next != first);
    }

    @Test
    public void volumeKeysCaptureAndAreBlockedForASecondAfterwards() throws Exception
    {
        PartymodeActivity party = openPartyMode(2).get();
        // true means the key event was consumed by the activity.
        assertTrue(party.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A second press at once is swallowed without a shot.
        assertTrue(party.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Only one shot (four files), and captureReady back on once the block has passed.
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == 4 && party.captureReady);
        assertTrue(party.captureReady);
        assertEquals(4, camera.folder.list().length);
        // After the block, a press captures again: five files.
        assertTrue(party.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == 5);
        assertEquals(5, camera.folder.list().length);
    }

    @Test
    public void liteLicenceOpensPartyModeOnlyWithLiveViewSupportAndNeverThePhotoBooth() throws Exception
    {
        // The lite licence alone is not a full licence.
        PlayBillingService.setOwned("ccc_lite", "inapp");
        camera = ConnectManualIpTest.startCamera();
        GridActivity grid = openGrid();
        assertFalse(grid.app.hasFullLicense());
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        grid.updateMenuItems(drawer.getMenu(), true);
        assertFalse(drawer.getMenu().findItem(R.id.action_start_partymode).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.action_start_photobooth).isVisible());
        // The actions are fired on the hidden items too, and no Intent follows.
        drawer.getMenu().performIdentifierAction(R.id.action_start_partymode, 0);
        drawer.getMenu().performIdentifierAction(R.id.action_start_photobooth, 0);
        assertNull(shadowOf(grid).getNextStartedActivity());

        // With lvsupported true, party mode becomes available to the lite licence; startFromDrawer
        // refreshes the menu and asserts that the item is visible.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("lvsupported", true).commit();
        startFromDrawer(grid, R.id.action_start_partymode, PartymodeActivity.class);
        // The photo booth stays hidden even with live view support.
        assertFalse(drawer.getMenu().findItem(R.id.action_start_photobooth).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.action_start_photobooth, 0);
        assertNull(shadowOf(grid).getNextStartedActivity());
    }
}
