package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.material.navigation.NavigationView;
import com.ralrovik.commonlib.views.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.camera.JsonApiCamera;

/** Issue 14: a camera with the HTTP JSON API, found by the automatic search (SSDP), browsed and shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsonApiCameraTest
{
    JsonApiCamera camera;

    {
        PlayBillingService.clear();
    }

    @After
    public void tearDown()
    {
        PlayBillingService.clear();
        if (camera != null) {
            camera.stop();
        }
    }

    /**
     * Three JPEGs of live-view size (the live view samples brightness 50 px in from the edges)
     * served by the stand-in, which answers SSDP on the port the app sends to.
     */
    static JsonApiCamera startJsonCamera() throws Exception
    {
        File dir = Files.createTempDirectory("jcam").toFile();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 424, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "DSC0000" + i + ".JPG"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        JsonApiCamera camera = new JsonApiCamera(dir, 1900, 0);
        camera.start();
        return camera;
    }

    /** The automatic search (pointed at this machine) finds the stand-in by SSDP; the grid it opens. */
    GridActivity searchAndOpenGrid() throws Exception
    {
        camera = startJsonCamera();
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && shadowOf(connect).peekNextStartedActivity() != null);
        Intent started = shadowOf(connect).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GridActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GridActivity.class, started).setup().get();
    }

    @Test
    public void searchFindsJsonCameraAndGridShowsItsImages() throws Exception
    {
        GridActivity grid = searchAndOpenGrid();
        assertTrue(grid.session.photoCache.connected);
        ConnectManualIpTest.waitFor(() -> GridBrowseTest.shownThumbs(grid).size() == 3);
        assertEquals(3, GridBrowseTest.shownThumbs(grid).size());
        assertTrue(camera.calls().contains("getContentList"));

        // A tap opens the image in the viewer.
        ImageViewerTest.cells(grid).get(0).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        android.widget.ImageView page = viewer.findViewById(R.id.pager).findViewWithTag(grid.session.getVisibleHandle(0, false));
        ConnectManualIpTest.waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
        assertTrue(page.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void selectedImageIsDownloadedByteForByteAndAnotherDeleted() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = searchAndOpenGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && GridDeleteTest.cells(grid).size() == 3);
        File target = Files.createTempDirectory("dl").toFile();
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putString("lastBulkDirKitKat", target.getAbsolutePath()).commit();
        assertTrue(GridDeleteTest.cells(grid).get(0).view.performLongClick());
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.bottomToolbar.findViewById(R.id.optDownload).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectManualIpTest.waitFor(() -> target.list().length == 1 && grid.session.currentBulkJob == null);
        String name = target.list()[0];
        assertArrayEquals(Files.readAllBytes(new File(camera.dir, name).toPath()), Files.readAllBytes(new File(target, name).toPath()));

        assertTrue(GridDeleteTest.cells(grid).get(1).view.performLongClick());
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, grid.bottomToolbar.findViewById(R.id.optDelete).getVisibility());
        grid.bottomToolbar.findViewById(R.id.optDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectManualIpTest.waitFor(() -> camera.dir.list().length == 2 && GridDeleteTest.cells(grid).size() == 2);
        assertEquals(2, camera.dir.list().length);
        assertEquals(2, GridDeleteTest.cells(grid).size());
        assertTrue(camera.calls().contains("deleteContent"));
    }

    @Test
    public void liveViewShowsStreamShootsAndSetsIso() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = searchAndOpenGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        grid.updateMenuItems(drawer.getMenu(), true);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0));
        LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        ConnectManualIpTest.waitFor(() -> live.liveImageView.getDrawable() instanceof BitmapDrawable);
        Bitmap frame = ((BitmapDrawable) live.liveImageView.getDrawable()).getBitmap();
        // A frame of the stream: one of the stand-in's stills (green 100, blue 200).
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertEquals(100, Color.green(pixel), 12);
        assertEquals(200, Color.blue(pixel), 12);

        live.findViewById(R.id.btn_shutter).performClick();
        ConnectManualIpTest.waitFor(() -> camera.dir.list().length == 4);
        assertEquals(4, camera.dir.list().length);
        assertTrue(camera.calls().contains("actTakePicture"));

        // ISO 400 picked on the ISO wheel is posted; the camera then reports it as current.
        WheelView iso = live.findViewById(R.id.wv_iso);
        ConnectManualIpTest.waitFor(() -> iso.items.contains("400"));
        iso.strip.getChildAt(iso.items.indexOf("400")).performClick();
        ConnectManualIpTest.waitFor(() -> "400".equals(camera.current.get("isoSpeedRate")));
        assertEquals("400", camera.current.get("isoSpeedRate"));
        ConnectManualIpTest.waitFor(() -> "400".equals(live.connection.photoCache.state.isoSpeedRate));
        assertEquals("400", live.connection.photoCache.state.isoSpeedRate);
    }
}
