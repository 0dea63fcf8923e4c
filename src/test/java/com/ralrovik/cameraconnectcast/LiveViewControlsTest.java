/*
 * Exercises the controls and overlays of the live view screen through the helpers of a
 * LiveViewTest instance, which also owns the StandInCamera and cleans it up. Most tests open live
 * view with the default camera and a full licence. The Canon tests first replace that camera with
 * a Canon EOS model, so the screen uses CanonShootingControls. Each test taps a control, then
 * polls the camera until the effect appears: its property values, its log of received commands
 * (strings such as 9204[2, 10]) or its image folder. After that the activity's own fields are
 * checked.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayBillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.camera.StandInCamera;
import unnamed.CanonShootingControls;
import unnamed.FocusStepDialog;
import unnamed.SpeedliteDialogFragment;

/** Zoom, focus steps and the overlays of the live view screen (Nikon), video and the flash dialog (Canon). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewControlsTest
{
    /**
     * One LiveViewTest supplies openGrid, openLiveView and the camera field; the Canon tests
     * replace that field, and tearDown hands all cleanup to it.
     */
    final LiveViewTest live = new LiveViewTest();

    @After
    public void tearDown() throws Exception
    {
        live.tearDown();
    }

    LiveViewActivity openLiveView() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        LiveViewActivity activity = live.openLiveView(live.openGrid());
        // Waits for a first frame and for the choice values of 0x5008, which the zoom buttons step
        // through, so no click comes before that list exists.
        ConnectManualIpTest.waitFor(() -> activity.liveImageView.getDrawable() != null && activity.connection.getChoiceValues((short) 0x5008) != null);
        return activity;
    }

    static void doubleTap(View view)
    {
        long t = SystemClock.uptimeMillis();
        // Offsets in ms from one down time: two taps of 50 ms each, 100 ms apart, well inside the
        // platform's double-tap timeout.
        int[][] steps = {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}};
        for (int[] step : steps) {
            // All four events share down time t and land at 100,100 inside the view.
            MotionEvent event = MotionEvent.obtain(t, t + step[0], step[1], 100, 100, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static void layOut(RecyclerView list)
    {
        // A RecyclerView creates its item views only during layout, so without this getChildAt
        // returns nothing; 2000 by 200 px leaves room for every item the tests click.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
    }

    @Test
    public void doubleTapZoomsTheLiveImageAndTheButtonsDriveLensAndFocus() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        doubleTap(activity.liveImageView);
        // The first double tap sets zoomLevel 1 and the camera's 0xD1A3 to 4; the second returns
        // both to 0.
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(4).equals(live.camera.property(0xD1A3)));
        assertEquals(1, activity.zoomLevel);
        assertEquals(4, live.camera.property(0xD1A3));
        doubleTap(activity.liveImageView);
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(0).equals(live.camera.property(0xD1A3)));
        assertEquals(0, activity.zoomLevel);
        assertEquals(0, live.camera.property(0xD1A3));

        // The zoom buttons step the power zoom through the camera's focal lengths.
        activity.findViewById(R.id.btn_zoom_t).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(3500).equals(live.camera.property(0x5008)));
        assertEquals(3500, live.camera.property(0x5008));
        activity.findViewById(R.id.btn_zoom_w).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(2400).equals(live.camera.property(0x5008)));
        assertEquals(2400, live.camera.property(0x5008));

        // The focus buttons drive the lens: direction 1 near, 2 far; 200, 50, 10 steps.
        activity.findViewById(R.id.btn_focus_m3).performClick();
        activity.findViewById(R.id.btn_focus_p1).performClick();
        // Waits for the later command, then checks both.
        ConnectManualIpTest.waitFor(() -> live.camera.received.contains("9204[2, 10]"));
        assertTrue(live.camera.received.contains("9204[1, 200]"));
        assertTrue(live.camera.received.contains("9204[2, 10]"));
    }

    /** Without prefUseSensor, prefUsePortrait picks the portrait variant: the same screen, showing the frames. */
    @Test
    public void portraitVariantRunsTheSameScreen() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        LiveViewActivity activity = LiveViewTest.openLiveViewVariant(live.openGrid(), true);
        ConnectManualIpTest.waitFor(() -> activity.liveImageView.getDrawable() != null);
        assertTrue(activity.liveImageView.getDrawable() != null);
    }

    /** Live view on a Canon EOS stand-in (the same steps as LiveViewTest.openGrid for another maker). */
    LiveViewActivity openCanonLiveView() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        // Replaces the camera openGrid would start with one image and the maker and model strings
        // of a Canon EOS.
        live.camera = new StandInCamera(ConnectManualIpTest.jpegFolder(1, 640, 424, "IMG_000"), 15740, "Canon Inc.", "Canon EOS 5D Mark IV");
        live.camera.start();
        GridActivity grid = GridBrowseTest.connectGrid();
        ConnectManualIpTest.waitFor(() -> !grid.reloading);
        LiveViewActivity activity = live.openLiveView(grid);
        // Confirms the screen chose the Canon controls for this camera.
        assertTrue(activity.camera instanceof CanonShootingControls);
        return activity;
    }

    /** Video start and stop set the camera's record state (4 recording, 0 not). */
    @Test
    public void videoButtonStartsAndStopsRecording() throws Exception
    {
        LiveViewActivity activity = openCanonLiveView();
        View video = activity.findViewById(R.id.btn_movie_rec);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(4).equals(live.camera.property(0xD1B8)));
        assertEquals(4, live.camera.property(0xD1B8));
        assertTrue(activity.videoRecording);
        ConnectManualIpTest.waitFor(video::isEnabled);
        video.performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(0).equals(live.camera.property(0xD1B8)));
        assertEquals(0, live.camera.property(0xD1B8));
        assertFalse(activity.videoRecording);
    }

    /** A tap on the live image moves the camera's focus frame there, in sensor coordinates. */
    @Test
    public void tapOnTheLiveImageFocusesThere() throws Exception
    {
        LiveViewActivity activity = openCanonLiveView();
        ConnectManualIpTest.waitFor(() -> activity.liveImageView.getDrawable() != null && activity.liveImageHeight > 0);
        long t = SystemClock.uptimeMillis();
        float x = activity.liveImageView.getWidth() / 4f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0);
        activity.liveImageView.dispatchTouchEvent(down);
        activity.liveImageView.dispatchTouchEvent(up);
        ConnectManualIpTest.waitFor(() -> live.camera.received.stream().anyMatch(op -> op.startsWith("9159[")));
        String focus = live.camera.received.stream().filter(op -> op.startsWith("9159[")).findFirst().get();
        // Strips the five characters of "9159[" and the closing bracket: "9159[1500, 10]" becomes
        // "1500, 10" and then the two numbers.
        String[] point = focus.substring(5, focus.length() - 1).split(", ");
        // a quarter across the image is a quarter across the sensor
        assertEquals(activity.sensorWidth / 4, Integer.parseInt(point[0]), activity.sensorWidth / 50);
        // The tap at y = 10 px is near the top, so the sensor y must lie under a quarter of its
        // height.
        assertTrue(Integer.parseInt(point[1]) < activity.sensorHeight / 4);
        assertEquals(View.VISIBLE, activity.focusFrame.getVisibility());
    }

    /** Mirror up and down set the Canon camera's mirror property (1 up, 0 down). */
    @Test
    public void mirrorButtonsRaiseAndLowerTheMirror() throws Exception
    {
        LiveViewActivity activity = openCanonLiveView();
        activity.findViewById(R.id.btn_mirror_up).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(1).equals(live.camera.property(0xD13A)));
        assertEquals(1, live.camera.property(0xD13A));
        // Raising the mirror also leaves the Canon controls with dofPreviewActive set.
        assertTrue(((CanonShootingControls) activity.camera).dofPreviewActive);
        activity.findViewById(R.id.btn_mirror_down).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(0).equals(live.camera.property(0xD13A)));
        assertEquals(0, live.camera.property(0xD13A));
    }

    /** Focus bracketing from its dialog: two shots (the dialog's defaults) with one focus step (far, 10) between them. */
    @Test
    public void focusBracketingShootsWithAFocusStepBetween() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        activity.findViewById(R.id.btn_focus_bracketing).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is the only fragment, so it sits at index 0.
        FocusStepDialog dialog = (FocusStepDialog) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.requireDialog().findViewById(R.id.btnStart).performClick();
        assertTrue(activity.intervalActive);
        // Waits for the files and for intervalActive to clear, so the focus steps counted below
        // cover the whole run.
        ConnectManualIpTest.waitFor(() -> live.camera.folder.list().length == 3 && !activity.intervalActive);
        assertEquals(3, live.camera.folder.list().length);
        assertEquals(1, live.camera.received.stream().filter("9204[2, 10]"::equals).count());
    }

    /** The exposure simulation button sets the Canon camera's property 0xD1BC: 1 on, 3 off. */
    @Test
    public void exposureSimulationButtonSwitchesTheCameraProperty() throws Exception
    {
        LiveViewActivity activity = openCanonLiveView();
        activity.findViewById(R.id.btn_expsim).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(1).equals(live.camera.property(0xD1BC)));
        assertEquals(1, live.camera.property(0xD1BC));
        activity.findViewById(R.id.btn_expsim).performClick();
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(3).equals(live.camera.property(0xD1BC)));
        assertEquals(3, live.camera.property(0xD1BC));
        // The second click turns the feature off on both sides.
        assertFalse(activity.exposureSimEnabled);
    }

    @Test
    public void flashButtonOpensTheSpeedliteDialog() throws Exception
    {
        LiveViewActivity activity = openCanonLiveView();
        activity.findViewById(R.id.btn_flash).performClick();
        ShadowLooper.idleMainLooper();
        // dialogShown follows the dialog: set when it opens, cleared by its close button.
        assertTrue(activity.dialogShown);
        SpeedliteDialogFragment dialog = (SpeedliteDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.requireDialog().isShowing());
        dialog.requireDialog().findViewById(R.id.btnClose).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.dialogShown);
    }

    /** The speedlite dialog works on a Canon's flash settings: on a Nikon the button opens nothing. */
    @Test
    public void flashButtonOnANikonOpensNoDialog() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        activity.findViewById(R.id.btn_flash).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.dialogShown);
        // No fragment is added at all on this camera.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void infoScreenAndGridPickedFromTheIconList() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        activity.findViewById(R.id.btn_icons).performClick();
        assertTrue(activity.iconListOpen);
        RecyclerView icons = activity.findViewById(R.id.icon_list);
        layOut(icons);
        // 0 all, 1 histogram, 2 nothing, 3 levels
        icons.getChildAt(1).performClick();
        assertEquals(1, activity.currentInfoScreen);
        assertEquals(View.VISIBLE, activity.histogramView.getVisibility());
        assertEquals(View.GONE, activity.horizontalLevelView.getVisibility());
        icons.getChildAt(3).performClick();
        assertEquals(View.GONE, activity.histogramView.getVisibility());
        assertEquals(View.VISIBLE, activity.horizontalLevelView.getVisibility());
        RecyclerView overlays = activity.findViewById(R.id.overlay_list);
        layOut(overlays);
        overlays.getChildAt(2).performClick();
        assertEquals(2, activity.currentOverlay);
        // The overlay pick is stored in preferences; the default -1 makes a missing key fail.
        assertEquals(2, activity.preferences.getInt("currentOverlay", -1));
    }

    /** The histogram is made from the frames while the info screen shows it, and not while it shows nothing. */
    @Test
    public void histogramMadeFromTheFramesWhileShown() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        activity.findViewById(R.id.btn_icons).performClick();
        RecyclerView icons = activity.findViewById(R.id.icon_list);
        layOut(icons);
        // nothing shown (2): after a histogram still on its way, none is made
        icons.getChildAt(2).performClick();
        // 300 ms for a histogram already under way to finish before the baseline is taken.
        long settled = System.currentTimeMillis() + 300;
        ConnectManualIpTest.waitFor(() -> System.currentTimeMillis() > settled);
        long before = activity.lastHistogramTime;
        // blueValues is cleared through reflection, so a newly made histogram shows up as
        // non-null.
        Field blue = activity.histogramView.getClass().getDeclaredField("blueValues");
        blue.setAccessible(true);
        blue.set(activity.histogramView, null);
        long until = System.currentTimeMillis() + 600;
        ConnectManualIpTest.waitFor(() -> System.currentTimeMillis() > until);
        // An unchanged time and a still null blueValues mean no histogram was made while nothing
        // was shown.
        assertEquals(before, activity.lastHistogramTime);
        assertNull(blue.get(activity.histogramView));

        icons.getChildAt(1).performClick();
        ConnectManualIpTest.waitFor(() -> {
            try {
                return blue.get(activity.histogramView) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The stand-in's image is blue 200: the blue channel peaks there.
        int[] values = (int[]) blue.get(activity.histogramView);
        int peak = 0;
        for (int i = 0; i < values.length; i++) {
            // Takes the fullest bin; the strict comparison keeps the first of equal peaks.
            peak = values[i] > values[peak] ? i : peak;
        }
        // The tolerance of 12 allows for JPEG compression.
        assertEquals(200, peak, 12);
    }

    /** The overlays turn dark over a bright live image (brightness sampled 50 px in from the edges). */
    @Test
    public void brightFrameTurnsTheOverlaysDark() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        GridActivity grid = live.openGrid();
        Bitmap white = Bitmap.createBitmap(640, 424, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Overwrites IMG_0000.JPG in the camera's folder with a white JPEG before live view opens,
        // so the live image is bright.
        try (FileOutputStream out = new FileOutputStream(new File(live.camera.folder, "IMG_0000.JPG"))) {
            white.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen starts in white mode (light overlays for a dark image).
        LiveViewActivity activity = live.openLiveView(grid);
        // whiteMode clears once a bright frame has been sampled.
        ConnectManualIpTest.waitFor(() -> !activity.whiteMode);
        assertFalse(activity.whiteMode);
    }
}
