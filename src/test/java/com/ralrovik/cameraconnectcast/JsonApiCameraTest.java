/*
 * Drives the app end to end against a JsonApiCamera server on this machine. Each test starts the
 * server with three 640x424 JPEGs and lets the launcher's automatic search find it. The grid is
 * then opened from the intent the connect screen starts. From there the tests browse, download and
 * delete images, then open live view from the grid's drawer to shoot, change settings, focus by
 * touch, record and zoom. Each action is checked in the app's own state and also in the camera's
 * call log, its current values or its image folder. Purchases and the session are reset around
 * every test, and the server is stopped at the end.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.material.navigation.NavigationView;
import com.ralrovik.commonlib.views.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.camera.JsonApiCamera;

/** A camera with the HTTP JSON API, found by the automatic search (SSDP), browsed and shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsonApiCameraTest
{
    /**
     * Set by searchAndOpenGrid and still null in a test that fails before reaching it, which is
     * why tearDown checks for null before stopping it.
     */
    JsonApiCamera camera;

    {
        // JUnit builds a new instance for every test, so this initializer clears owned purchases
        // before each test's launch queries them; tearDown clears them again afterwards.
        PlayBillingService.clear();
    }

    @After
    public void tearDown() throws Exception
    {
        PlayBillingService.clear();
        // Ends the app's session first, then stops the server that session was talking to.
        CameraTestBase.endSession();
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
        // Three images give the counts the tests rely on: 3 thumbnails, 4 files after a shot, 2
        // after a delete.
        JsonApiCamera camera = new JsonApiCamera(ConnectManualIpTest.jpegFolder(3, 640, 424, "DSC0000"), 1900, 0);
        camera.start();
        return camera;
    }

    /** The automatic search (pointed at this machine) finds the stand-in by SSDP; the grid it opens. */
    GridActivity searchAndOpenGrid() throws Exception
    {
        camera = startJsonCamera();
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions must hold: the purchase query has finished, so an owned licence set
        // beforehand is already known, and an activity has been started.
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && shadowOf(connect).peekNextStartedActivity() != null);
        // The intent is taken, not only peeked, so a later check of started activities does not
        // see it again.
        Intent started = shadowOf(connect).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GridActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the grid through create, start and resume with the connect screen's own
        // intent.
        return Robolectric.buildActivity(GridActivity.class, started).setup().get();
    }

    @Test
    public void searchFindsJsonCameraAndGridShowsItsImages() throws Exception
    {
        GridActivity grid = searchAndOpenGrid();
        // Checked right after setup, before any thumbnail has been waited for.
        assertTrue(grid.session.photoCache.connected);
        // Thumbnails load in the background, so the count is polled until all three JPEGs are
        // shown.
        ConnectManualIpTest.waitFor(() -> GridBrowseTest.shownThumbs(grid).size() == 3);
        assertEquals(3, GridBrowseTest.shownThumbs(grid).size());
        // getContentList in the camera's call log shows the list came through the JSON API.
        assertTrue(camera.calls().contains("getContentList"));

        // A tap opens the image in the viewer.
        ImageViewerTest.cells(grid).get(0).performClick();
        // The grid starts the viewer for a result, so its intent is read with
        // getNextStartedActivityForResult.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        // Pager pages carry the handle of their image as tag, so the first visible handle finds
        // the page of the tapped cell.
        android.widget.ImageView page = viewer.findViewById(R.id.pager).findViewWithTag(grid.session.getVisibleHandle(0, false));
        ConnectManualIpTest.waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
        assertTrue(page.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void selectedImageIsDownloadedByteForByteAndAnotherDeleted() throws Exception
    {
        // Owned before the search, so the launch's purchase query already reports a full licence.
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = searchAndOpenGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading && GridDeleteTest.cells(grid).size() == 3);
        File target = Files.createTempDirectory("dl").toFile();
        // The bulk download is expected in the folder stored under lastBulkDirKitKat; a fresh temp
        // folder means the one file found there afterwards is the download.
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putString("lastBulkDirKitKat", target.getAbsolutePath()).commit();
        // A long click selects the first cell; idling the main looper lets the toolbar show its
        // actions.
        assertTrue(GridDeleteTest.cells(grid).get(0).view.performLongClick());
        ShadowLooper.idleMainLooper();
        // With activity checking on, Robolectric throws when a started intent resolves to no
        // activity, so the download tap must not start such an activity; checking is turned off
        // again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.bottomToolbar.findViewById(R.id.optDownload).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the file and for the bulk job to end, so the file is complete before its bytes
        // are read.
        ConnectManualIpTest.waitFor(() -> target.list().length == 1 && grid.session.currentBulkJob == null);
        // The name comes from the target folder and is looked up in the camera's folder, so the
        // download keeps the camera's file name.
        String name = target.list()[0];
        assertArrayEquals(Files.readAllBytes(new File(camera.dir, name).toPath()), Files.readAllBytes(new File(target, name).toPath()));

        assertTrue(GridDeleteTest.cells(grid).get(1).view.performLongClick());
        ShadowLooper.idleMainLooper();
        // The delete action must be visible once a second image is selected, before it is tapped.
        assertEquals(android.view.View.VISIBLE, grid.bottomToolbar.findViewById(R.id.optDelete).getVisibility());
        grid.bottomToolbar.findViewById(R.id.optDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the file has left the camera's folder and the grid has dropped its cell: 3
        // becomes 2 on both sides.
        ConnectManualIpTest.waitFor(() -> camera.dir.list().length == 2 && GridDeleteTest.cells(grid).size() == 2);
        assertEquals(2, camera.dir.list().length);
        assertEquals(2, GridDeleteTest.cells(grid).size());
        assertTrue(camera.calls().contains("deleteContent"));
    }

    /** Paid: live view opened from the grid's drawer, showing a frame of the stream. */
    ActivityController<LiveViewActivity> openLiveView() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = searchAndOpenGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        NavigationView drawer = grid.findViewById(R.id.nav_view);
        // Builds the drawer items with the paid flag set; the assertion then checks the live view
        // item exists and was handled.
        grid.updateMenuItems(drawer.getMenu(), true);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.action_start_liveview, 0));
        ActivityController<LiveViewActivity> controller = Robolectric.buildActivity(LiveViewActivity.class, shadowOf(grid).getNextStartedActivity()).setup();
        LiveViewActivity live = controller.get();
        // Callers tap by the image's height, so liveImageHeight must be above zero as well as a
        // decoded frame being shown.
        ConnectManualIpTest.waitFor(() -> live.liveImageView.getDrawable() instanceof BitmapDrawable && live.liveImageHeight > 0);
        return controller;
    }

    @Test
    public void liveViewShowsStreamShootsAndSetsIsoAndAperture() throws Exception
    {
        LiveViewActivity live = openLiveView().get();
        Bitmap frame = ((BitmapDrawable) live.liveImageView.getDrawable()).getBitmap();
        // A frame of the stream: one of the stand-in's stills (green 100, blue 200).
        int pixel = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // A tolerance of 12 covers JPEG compression on both channels.
        assertEquals(100, Color.green(pixel), 12);
        assertEquals(200, Color.blue(pixel), 12);

        live.findViewById(R.id.btn_shutter).performClick();
        // The shot adds a fourth file to the camera's three.
        ConnectManualIpTest.waitFor(() -> camera.dir.list().length == 4);
        assertEquals(4, camera.dir.list().length);
        assertTrue(camera.calls().contains("actTakePicture"));

        // ISO 400 picked on the ISO wheel is posted; the camera then reports it as current.
        WheelView iso = live.findViewById(R.id.wv_iso);
        // The wheel is filled from the camera's candidates after connecting, so 400 is waited for
        // and then its child at the same index is clicked.
        ConnectManualIpTest.waitFor(() -> iso.items.contains("400"));
        iso.strip.getChildAt(iso.items.indexOf("400")).performClick();
        ConnectManualIpTest.waitFor(() -> "400".equals(camera.current.get("isoSpeedRate")));
        assertEquals("400", camera.current.get("isoSpeedRate"));
        // The cached state is checked too, so the app has read the new value back and not only
        // sent it.
        ConnectManualIpTest.waitFor(() -> "400".equals(live.connection.photoCache.state.isoSpeedRate));
        assertEquals("400", live.connection.photoCache.state.isoSpeedRate);

        // The aperture wheel shows the camera's f-numbers; 8.0 picked on it is set.
        WheelView aperture = live.findViewById(R.id.wv_aperture);
        // List.equals compares position by position, so the wheel must list the f-numbers in the
        // camera's order.
        ConnectManualIpTest.waitFor(() -> aperture.items.equals(camera.candidates.get("fNumber")));
        assertEquals(camera.candidates.get("fNumber"), aperture.items);
        LiveViewSettingsTest.click(aperture, "8.0");
        ConnectManualIpTest.waitFor(() -> "8.0".equals(camera.current.get("fNumber")));
        assertEquals("8.0", camera.current.get("fNumber"));
    }

    static void touch(View view, int action, float x, float y)
    {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same; callers send a down then an up straight away,
        // which the view takes as a tap.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, since obtain takes events from a shared pool.
        event.recycle();
    }

    /** A tap on the live image; waits for the touch-AF calls to grow by count. */
    void tapLiveImage(LiveViewActivity live, float x, String method, int count) throws Exception
    {
        // Earlier calls of the same method are counted first, so the wait needs new calls and is
        // not met by old ones.
        long before = camera.calls().stream().filter(method::equals).count();
        // Vertically centred on the image, so the camera should get 50% for y; x is the caller's.
        touch(live.liveImageView, MotionEvent.ACTION_DOWN, x, live.liveImageHeight / 2f);
        touch(live.liveImageView, MotionEvent.ACTION_UP, x, live.liveImageHeight / 2f);
        ConnectManualIpTest.waitFor(() -> camera.calls().stream().filter(method::equals).count() >= before + count);
    }

    /**
     * Touch AF focuses where the live image is tapped (in percent of the frame); leaving the screen
     * half-presses the shutter (after clearing the touch point), coming back releases it; focus
     * mode MF from the setting list; a touch AF the camera refuses (MF) clears the point again.
     */
    @Test
    public void touchFocusHalfPressAndFocusMode() throws Exception
    {
        ActivityController<LiveViewActivity> controller = openLiveView();
        LiveViewActivity live = controller.get();
        // the methods the camera offers are known from its next event poll on
        ConnectManualIpTest.waitFor(() -> live.connection.photoCache.supportsFunction("cancelTouchAFPosition"));
        // A quarter across the width: the camera should receive about 25 for x and 50 for y.
        tapLiveImage(live, live.liveImageView.getWidth() / 4f, "setTouchAFPosition", 1);
        ConnectManualIpTest.waitFor(() -> camera.touchPosition != null);
        assertEquals(25, camera.touchPosition[0], 4);
        assertEquals(50, camera.touchPosition[1], 10);
        assertEquals("Focused", camera.focusStatus);

        // Pausing the activity stands for leaving the screen; the touch point is already null when
        // the half press is logged.
        controller.pause();
        ConnectManualIpTest.waitFor(() -> camera.calls().contains("actHalfPressShutter"));
        assertNull(camera.touchPosition);
        assertEquals("Focused", camera.focusStatus);
        controller.resume();
        // Comparing last indexes means only a cancel after the latest half press meets the wait;
        // the focus status then drops to Not Focusing.
        ConnectManualIpTest.waitFor(() -> camera.calls().lastIndexOf("cancelHalfPressShutter") > camera.calls().lastIndexOf("actHalfPressShutter"));
        assertEquals("Not Focusing", camera.focusStatus);

        live.findViewById(R.id.iv_focusmode).performClick();
        assertSame(live.focusModeAdapter, live.settingList.getAdapter());
        // Four focus modes; the child at index 3, the last one, sets MF on the camera.
        assertEquals(4, live.focusModeAdapter.items.size());
        // The list's children exist only after layout, so it is laid out before getChildAt.
        LiveViewControlsTest.layOut(live.settingList);
        live.settingList.getChildAt(3).performClick();
        ConnectManualIpTest.waitFor(() -> "MF".equals(camera.current.get("focusMode")));
        assertEquals("MF", camera.current.get("focusMode"));

        tapLiveImage(live, live.liveImageView.getWidth() / 2f, "cancelTouchAFPosition", 1);
        List<String> calls = camera.calls();
        // With MF the camera refuses the touch AF, and the app's very next call cancels the point,
        // as its position right after the last setTouchAFPosition shows.
        assertEquals("cancelTouchAFPosition", calls.get(calls.lastIndexOf("setTouchAFPosition") + 1));
        assertNull(camera.touchPosition);
        // The refused touch AF does not drop the connection.
        assertTrue(live.connection.connected);
    }

    /**
     * With BULB picked on the shutter wheel the shutter button runs a bulb exposure (the image
     * comes, BULB stays picked); the movie button starts and stops recording; holding the zoom
     * button zooms in.
     */
    @Test
    public void bulbMovieRecordingAndZoom() throws Exception
    {
        LiveViewActivity live = openLiveView().get();
        WheelView shutter = live.findViewById(R.id.wv_shutterspeed);
        ConnectManualIpTest.waitFor(() -> shutter.items.contains("BULB"));
        LiveViewSettingsTest.click(shutter, "BULB");
        // The wait on the cached shutter speed makes sure BULB is known before the shutter is
        // pressed.
        ConnectManualIpTest.waitFor(() -> "BULB".equals(live.connection.photoCache.state.shutterSpeed));
        live.findViewById(R.id.btn_shutter).performClick();
        ConnectManualIpTest.waitFor(() -> camera.dir.list().length == 4 && !live.camera.isRemoteOnly());
        // Only calls ending in BulbShooting are kept, so exactly one start followed by one stop
        // must have been sent.
        assertEquals(Arrays.asList("startBulbShooting", "stopBulbShooting"), camera.calls().stream()
                .filter(call -> call.endsWith("BulbShooting")).collect(Collectors.toList()));
        assertEquals(4, camera.dir.list().length);
        // Runs pending main-thread work first, so a setting posted after the exposure would
        // already have reached the camera when BULB is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("BULB", camera.current.get("shutterSpeed"));

        View video = live.findViewById(R.id.btn_movie_rec);
        video.performClick();
        ConnectManualIpTest.waitFor(() -> live.videoRecording);
        assertEquals("MovieRecording", camera.cameraStatus);
        ConnectManualIpTest.waitFor(video::isEnabled);
        video.performClick();
        ConnectManualIpTest.waitFor(() -> "IDLE".equals(camera.cameraStatus) && !live.videoRecording);
        assertFalse(live.videoRecording);
        // Exactly one stopMovieRec: the second click stopped recording once.
        assertEquals(1, camera.calls().stream().filter("stopMovieRec"::equals).count());

        View zoomIn = live.findViewById(R.id.btn_zoom_t);
        ConnectManualIpTest.waitFor(() -> zoomIn.getVisibility() == View.VISIBLE);
        // Down and up 200 ms apart hold the button; the wait accepts any zoom, the assertion
        // requires a position of at least 10.
        touch(zoomIn, MotionEvent.ACTION_DOWN, 5, 5);
        Thread.sleep(200);
        touch(zoomIn, MotionEvent.ACTION_UP, 5, 5);
        ConnectManualIpTest.waitFor(() -> camera.zoomPosition > 0);
        assertTrue(camera.zoomPosition >= 10);
        assertTrue(live.connection.connected);
    }

    /**
     * Settings that go other ways than ISO's: exposure compensation is a number (set through
     * setMode), the white balance "Color Temperature" sends the middle of the camera's range.
     */
    @Test
    public void exposureCompensationAndColourTemperature() throws Exception
    {
        LiveViewActivity live = openLiveView().get();
        WheelView exposure = live.findViewById(R.id.wv_exposure);
        ConnectManualIpTest.waitFor(() -> exposure.items.size() == 19);
        // With 19 entries the middle one is index 9, so index 12 is three steps above it and the
        // camera receives 3.
        exposure.strip.getChildAt(12).performClick();
        ConnectManualIpTest.waitFor(() -> camera.exposureCompensation == 3);
        // The connection's property 7 reports the same 3 once the app has read the camera's new
        // value back.
        ConnectManualIpTest.waitFor(() -> live.connection.getPropertyCurrent((short) 7) == 3);
        assertEquals(3, live.connection.getPropertyCurrent((short) 7));

        live.findViewById(R.id.iv_wb).performClick();
        assertSame(live.whiteBalanceAdapter, live.settingList.getAdapter());
        LiveViewControlsTest.layOut(live.settingList);
        // Child 4 of the white balance list picks Color Temperature, as the camera's value
        // afterwards shows.
        live.settingList.getChildAt(4).performClick();
        ConnectManualIpTest.waitFor(() -> "Color Temperature".equals(camera.current.get("whiteBalance")));
        // 2500..9900 K in steps of 100: 75 values (on the colour temperature wheel), the 38th is 6200 K
        assertEquals(6200, camera.colorTemperature);
        WheelView temperature = live.findViewById(R.id.wv_colortemp);
        ConnectManualIpTest.waitFor(() -> temperature.items.size() == 75);
        // The first and last items give the range's ends: 2500 + 74 × 100 = 9900.
        assertEquals(Arrays.asList("2500", "9900"), Arrays.asList(temperature.items.get(0), temperature.items.get(74)));
        assertTrue(live.connection.connected);
    }
}
