/*
 * Runs the grid activity against a network StandInCamera started by ConnectManualIpTest. The tests
 * cover the images and their decoded thumbnails, a file added while connected, a reload after a
 * removal, the device-info dialog, disconnecting, and reconnecting from the cache. connectGrid and
 * shownThumbs are shared with other tests. shownThumbs forces a layout so that the RecyclerView
 * binds cells, because nothing is drawn otherwise. The camera's received list records the
 * operations the app sent, which lets tests count what was asked for.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.camera.StandInCamera;
import unnamed.ViewHolderViews;

/** The grid of the connected camera's images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridBrowseTest extends CameraTestBase
{
    GridActivity openGrid() throws Exception
    {
        // Assigns the CameraTestBase field, so tests and disconnect can reach the camera's folder
        // and received operations.
        camera = ConnectManualIpTest.startCamera();
        return connectGrid();
    }

    /** Connects to the stand-in by manual IP and opens the grid the connect screen starts, once the purchases are known. */
    static GridActivity connectGrid() throws Exception
    {
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        // Both conditions are set by background work, so the test polls until the purchase query
        // has ended and a grid intent is queued.
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && shadowOf(connect).peekNextStartedActivity() != null);
        Intent started = shadowOf(connect).getNextStartedActivity();
        // The grid is built from the intent the connect screen started, with whatever extras it
        // carries.
        return Robolectric.buildActivity(GridActivity.class, started).setup().get();
    }

    /** The thumbnails the grid's cells show, in display order. */
    static java.util.List<Bitmap> shownThumbs(GridActivity grid)
    {
        RecyclerView view = grid.findViewById(R.id.gridview);
        // An exact 1080 by 1920 measure and layout make the RecyclerView create and bind cells for
        // the positions that fit; without it there are no children, and cells off screen are never
        // counted.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        java.util.List<Bitmap> thumbs = new java.util.ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = view.getChildViewHolder(view.getChildAt(i));
            // A cell whose thumbnail is not yet a BitmapDrawable is skipped, so the list grows as
            // thumbnails arrive, which is what the waitFor calls poll on.
            if (holder instanceof ViewHolderViews && ((ViewHolderViews) holder).thumb.getDrawable() instanceof BitmapDrawable) {
                thumbs.add(((BitmapDrawable) ((ViewHolderViews) holder).thumb.getDrawable()).getBitmap());
            }
        }
        return thumbs;
    }

    @Test
    public void gridShowsTheCameraImagesWithThumbnails() throws Exception
    {
        GridActivity grid = openGrid();
        ConnectManualIpTest.waitFor(() -> shownThumbs(grid).size() == 3);
        java.util.List<Bitmap> thumbs = shownThumbs(grid);
        assertEquals(3, thumbs.size());
        // Each file has its own colour (red 0, 60, 120): the thumbnails are decoded from the files.
        java.util.Set<Integer> reds = new java.util.TreeSet<>();
        for (Bitmap thumb : thumbs) {
            // The centre pixel samples the file's fill colour, away from any edge effects of
            // decoding.
            int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
            assertEquals(32, thumb.getWidth());
            assertEquals(24, thumb.getHeight());
            // Rounds to the nearest multiple of 60 to absorb JPEG error, for example red 58 gives
            // round(0.97) = 1, so 60; the TreeSet drops duplicates and sorts.
            reds.add(Math.round(Color.red(pixel) / 60f) * 60);
        }
        assertEquals(java.util.Arrays.asList(0, 60, 120), new java.util.ArrayList<>(reds));
    }

    @Test
    public void addedFileIsAddedByItsEvent() throws Exception
    {
        GridActivity grid = openGrid();
        ConnectManualIpTest.waitFor(() -> shownThumbs(grid).size() == 3);
        // No reload is triggered, so a fourth cell appears only if the app picks up the camera's
        // report of the new file.
        Files.copy(new File(camera.folder, "IMG_0001.JPG").toPath(), new File(camera.folder, "IMG_0009.JPG").toPath());
        ConnectManualIpTest.waitFor(() -> shownThumbs(grid).size() == 4);
        assertEquals(4, shownThumbs(grid).size());
    }

    @Test
    public void reloadShowsRemovedFileGone() throws Exception
    {
        GridActivity grid = openGrid();
        // Waiting for the first load to finish means reloading can only turn true again through
        // the reload item.
        ConnectManualIpTest.waitFor(() -> shownThumbs(grid).size() == 3 && !grid.reloading);
        assertTrue(new File(camera.folder, "IMG_0000.JPG").delete());
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_reloadpics, 0));
        // The flag is set by the menu action itself, before any reload work has run.
        assertTrue(grid.reloading);
        ConnectManualIpTest.waitFor(() -> !grid.reloading && shownThumbs(grid).size() == 2);
        assertEquals(2, shownThumbs(grid).size());
        assertFalse(grid.reloading);
    }

    @Test
    public void deviceInfoShowsManufacturerAndModel() throws Exception
    {
        GridActivity grid = openGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        assertTrue(shadowOf(grid).clickMenuItem(R.id.action_device_info));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message lists manufacturer then model, each ending in a CRLF pair.
        assertTrue(message, message.startsWith("Nikon Corporation\r\nD750\r\n"));
    }

    @Test
    public void disconnectClosesSessionAndReturnsToConnectScreen() throws Exception
    {
        GridActivity grid = openGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        assertTrue(camera.sessionOpen);
        disconnect(grid);
        assertFalse(grid.session.connected);
        // With the session closed, back finishes the grid.
        grid.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(grid.isFinishing());
    }

    /** The operations with these codes that the camera received, in order. */
    java.util.List<String> asked(String... codes)
    {
        java.util.List<String> asked = new java.util.ArrayList<>();
        for (String operation : camera.received) {
            // Entries have the form code[parameter], so a prefix match on the code catches every
            // parameter, for example "1008" matches "1008[1]".
            if (Arrays.stream(codes).anyMatch(operation::startsWith)) {
                asked.add(operation);
            }
        }
        return asked;
    }

    void disconnect(GridActivity grid) throws Exception
    {
        assertTrue(shadowOf(grid).clickMenuItem(R.id.action_disconnect));
        // Waits until both the app's session and the camera's side have closed.
        ConnectManualIpTest.waitFor(() -> !grid.session.connected && !camera.sessionOpen);
    }

    @Test
    public void reconnectTakesInfosAndThumbnailsFromTheCache() throws Exception
    {
        GridActivity first = openGrid();
        ConnectManualIpTest.waitFor(() -> shownThumbs(first).size() == 3 && !first.reloading);
        disconnect(first);
        // Cleared so that asked sees only what the second connection sends.
        camera.received.clear();
        GridActivity grid = connectGrid();
        ConnectManualIpTest.waitFor(() -> shownThumbs(grid).size() == 3 && !grid.reloading);
        // All three thumbnails come back while the only request allowed is the single one checked
        // next, so infos and thumbnails must come from the cache.
        assertEquals(3, shownThumbs(grid).size());
        // Only object 1 is asked for, to check that the camera has not renumbered its objects.
        assertEquals(Arrays.asList("1008[1]"), asked("1008", "100A"));
    }

    @Test
    public void renumberedCameraGetsTheCachedInfosMovedToItsNewHandles() throws Exception
    {
        GridActivity first = openGrid();
        ConnectManualIpTest.waitFor(() -> shownThumbs(first).size() == 3 && !first.reloading);
        disconnect(first);
        // The first camera is stopped before a new instance serves the same folder.
        camera.stop();
        // The card without its first file, numbered anew from 1 as a camera does after a restart.
        assertTrue(new File(camera.folder, "IMG_0000.JPG").delete());
        // The new instance numbers the two remaining files from 1, so the cached handles no longer
        // match the same files.
        camera = new StandInCamera(camera.folder, 15740, "Nikon Corporation", "D750");
        camera.start();
        GridActivity grid = connectGrid();
        // Two visible handles means the two remaining files, once loading has ended.
        ConnectManualIpTest.waitFor(() -> !grid.reloading && grid.session.visibleHandles.size() == 2);
        assertEquals(new java.util.TreeSet<>(Arrays.asList("IMG_0001.JPG", "IMG_0002.JPG")), new java.util.TreeSet<>(GridFilterTest.shown(grid)));
        // A single request with that code, for handle 1, is allowed; the infos of both files must
        // come from the cache, moved to their new handles.
        assertEquals(Arrays.asList("1008[1]"), asked("1008"));
    }
}
