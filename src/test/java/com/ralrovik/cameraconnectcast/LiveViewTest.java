/*
 * Opens the live view screen from the photo grid's drawer against a StandInCamera the test starts,
 * then checks what the screen shows and does. openGrid starts the camera and connects the grid.
 * openLiveView or openLiveViewVariant then picks the drawer item, takes the Intent the grid fired
 * and builds that activity with Robolectric. The licence decides whether the item is visible, and
 * two preferences decide which activity class it starts. LiveViewSettingsTest reuses openGrid and
 * openLiveView through an instance of this class, so both rely on openGrid setting the camera
 * field before anything reads it.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.material.navigation.NavigationView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.camera.StandInCamera;
import unnamed.IntervalFragment;

/** Live view from the grid's live-view item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest extends CameraTestBase
{
    /** Connects to the stand-in by manual IP and opens the grid, once the purchases are known. */
    GridActivity openGrid() throws Exception
    {
        // One image of live-view size (the screen samples brightness 50 px in from the edges).
        camera = new StandInCamera(ConnectManualIpTest.jpegFolder(1, 640, 424, "IMG_000"), 15740, "Nikon Corporation", "D750");
        // The camera must be listening before connectGrid connects to it by manual IP.
        camera.start();
        GridActivity grid = GridBrowseTest.connectGrid();
        // Returning only once reloading is false hands callers a grid whose load has finished.
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        return grid;
    }

    /** Paid: opens the live view screen from the grid's live-view item. */
    LiveViewActivity openLiveView(GridActivity grid)
    {
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        // updateMenuItems sets the item visibility from the licence, and the checks below read
        // that result.
        grid.updateMenuItems(drawer.getMenu(), true);
        assertTrue(drawer.getMenu().findItem(R.id.action_start_liveview).isVisible());
        // performIdentifierAction returns true only when the item handled the action.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0));
        // Robolectric records the start instead of launching the activity; getNextStartedActivity
        // takes that Intent, and null would mean nothing was started.
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LiveViewActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and connection
        // exist when the test continues.
        return Robolectric.buildActivity(LiveViewActivity.class, started).setup().get();
    }

    /** Without prefUseSensor, prefUsePortrait picks the portrait or the landscape screen: opens it from the grid's live-view item. */
    static LiveViewActivity openLiveViewVariant(GridActivity grid, boolean portrait)
    {
        // commit, not apply, writes synchronously, so both values are in place before the drawer
        // item reads them.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("prefUseSensor", false)
                .putBoolean("prefUsePortrait", portrait).commit();
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        grid.updateMenuItems(drawer.getMenu(), true);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0));
        Intent started = shadowOf(grid).getNextStartedActivity();
        // portrait true expects LiveViewActivity_Portrait, and false expects
        // LiveViewActivity_Landscape.
        Class<? extends LiveViewActivity> variant = portrait ? LiveViewActivity_Portrait.class : LiveViewActivity_Landscape.class;
        assertEquals(variant.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(variant, started).setup().get();
    }

    @Test
    public void unpaidLiveViewDoesNotOpen() throws Exception
    {
        GridActivity grid = openGrid();
        assertFalse(grid.app.hasFullLicense());
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        grid.updateMenuItems(drawer.getMenu(), true);
        assertFalse(drawer.getMenu().findItem(R.id.action_start_liveview).isVisible());
        // The action is fired even though the item is hidden, to show that the handler itself
        // starts nothing without the licence.
        drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0);
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void paidLiveViewOpensAndShowsAFrameFromTheCamera() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = openGrid();
        assertTrue(grid.app.hasFullLicense());
        LiveViewActivity live = openLiveView(grid);
        // The frame arrives asynchronously; until then the image view holds no BitmapDrawable.
        ConnectManualIpTest.waitFor(() -> live.liveImageView.getDrawable() instanceof BitmapDrawable);
        Bitmap frame = ((BitmapDrawable) live.liveImageView.getDrawable()).getBitmap();
        // The stand-in's frame is its first image (red 0, green 100, blue 200).
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // A tolerance of 12 per channel allows for JPEG loss.
        assertEquals(0, Color.red(pixel), 12);
        assertEquals(100, Color.green(pixel), 12);
        assertEquals(200, Color.blue(pixel), 12);

        // The shutter button makes the camera take a shot: a new file in its folder.
        live.findViewById(R.id.btn_shutter).performClick();
        // Two files: the starting image plus the new shot.
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == 2);
        assertEquals(2, camera.folder.list().length);
        // ... whose thumbnail appears in the strip of new shots.
        RecyclerView roll = live.findViewById(R.id.thumbroll);
        // Both the photo id and its downloaded thumbnail must be present before the strip is
        // checked.
        ConnectManualIpTest.waitFor(() -> live.thumbnailAdapter.photoIds.size() == 1
                && live.connection.getThumbnail((Integer) live.thumbnailAdapter.photoIds.get(0)) != null);
        // The adapter is notified and the RecyclerView is measured and laid out by hand, because
        // no layout pass runs on its own here; this is what creates and binds the child view.
        live.thumbnailAdapter.notifyDataSetChanged();
        roll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        roll.layout(0, 0, 1080, 200);
        assertEquals(1, roll.getChildCount());
        assertTrue(((ImageView) roll.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Without prefUseSensor, prefUsePortrait off picks the landscape screen.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("prefUseSensor", false)
                .putBoolean("prefUsePortrait", false).commit();
        // updateMenuItems is not called again: the item is still visible from the earlier call,
        // and the new preferences only change which screen it starts.
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0));
        assertEquals(LiveViewActivity_Landscape.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    /** The whole frame lies inside the image view, as its image matrix places it. */
    static boolean wholeFrameShown(LiveViewActivity live)
    {
        // No frame yet counts as not shown, which keeps waitFor polling.
        if (!(live.liveImageView.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap frame = ((BitmapDrawable) live.liveImageView.getDrawable()).getBitmap();
        RectF shown = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        // mapRect turns the frame's bounds into view coordinates through the matrix the view draws
        // with: a 640 x 424 frame scaled by 1.5 with no offset maps to 0..960 by 0..636, and
        // passes only in a view at least that large.
        live.liveImageView.getImageMatrix().mapRect(shown);
        // The one-pixel margin on each side absorbs float rounding in the mapped edges.
        return shown.left > -1 && shown.top > -1 && shown.right < live.liveImageView.getWidth() + 1
                && shown.bottom < live.liveImageView.getHeight() + 1;
    }

    /** In landscape on a phone, the frames are placed for the image view as the first frame laid it out. */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land")
    public void landscapeFramesShowWholeAfterTheFirstFramesLayout() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        // Portrait false, with the sensor preference off, starts LiveViewActivity_Landscape on the
        // wide, short screen the qualifiers give.
        LiveViewActivity live = openLiveViewVariant(openGrid(), false);
        // liveImageHeight is set once the first frame's layout has happened
        ConnectManualIpTest.waitFor(() -> live.liveImageHeight > 0 && wholeFrameShown(live));
        assertTrue(live.liveImageHeight > 0);
        assertTrue(wholeFrameShown(live));
    }

    @Test
    public void intervalTimerWithTwoShotsTakesTwo() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = openGrid();
        // These stored values are what the run started from the dialog uses, as the two new files
        // below show.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putInt("interval", 1).putInt("numPics", 2).commit();
        LiveViewActivity live = openLiveView(grid);
        live.findViewById(R.id.btn_timer).performClick();
        // The dialog fragment is added by a transaction that only completes once the main looper
        // runs.
        ShadowLooper.idleMainLooper();
        // get(0) relies on the timer dialog being the only fragment the screen has added.
        IntervalFragment dialog = (IntervalFragment) live.getSupportFragmentManager().getFragments().get(0);
        dialog.requireDialog().findViewById(R.id.btnStart).performClick();
        // Three files means the starting image plus the two timed shots, and intervalActive
        // turning false shows the run ended on its own.
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == 3 && !live.intervalActive);
        assertEquals(3, camera.folder.list().length);
        assertFalse(live.intervalActive);
        assertEquals(0, live.intervalCount);
    }
}
