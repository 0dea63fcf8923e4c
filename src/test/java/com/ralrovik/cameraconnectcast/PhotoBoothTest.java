/*
 * Drives the photo booth end to end through the app's own screens: openBooth licenses the app,
 * starts a test camera, opens the grid and stores the booth's picture count and countdown length
 * before the drawer starts the booth, so the booth reads both when it is created. Each test then
 * presses the live image and checks the countdown, the shots that land in the camera folder and
 * the pager that shows them. The camera field comes from CameraTestBase and is the folder the
 * tests count files in.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.PlayBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** The photo booth from the grid's photo-booth item: countdown, burst, the pictures. */
@RunWith(RobolectricTestRunner.class)
public class PhotoBoothTest extends CameraTestBase
{
    /**
     * The two preferences must be committed after the grid exists but before startFromDrawer,
     * because the booth reads them when it is built; the license is set first so the drawer item
     * is reachable.
     */
    ActivityController<PhotoBoothActivity> openBooth(int pictures, int countDown) throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        camera = ConnectManualIpTest.startCamera();
        GridActivity grid = PartyModeTest.openGrid();
        PreferenceManager.getDefaultSharedPreferences(grid).edit().putInt("prefNumPicsPbInt", pictures)
                .putInt("prefCountDownPbInt", countDown).commit();
        return PartyModeTest.startFromDrawer(grid, R.id.action_start_photobooth, PhotoBoothActivity.class);
    }

    @Test
    public void burstOfTwoAfterTheCountdownTakesTwoShotsAndShowsThem() throws Exception
    {
        // A booth of 2 pictures with a 1-second countdown: the camera starts with 3 files, so the
        // burst should leave 3 + 2 = 5.
        PhotoBoothActivity booth = openBooth(2, 1).get();
        assertFalse(booth.isFinishing());
        // The click starts the countdown, not a shot, so countdownRunning is already true before
        // any picture is taken.
        booth.liveImageButton.performClick();
        assertTrue(booth.countdownRunning);
        // The pager turns visible only after the burst has finished, so it marks the point where
        // both shots are on the camera and back in the booth.
        ConnectManualIpTest.waitFor(() -> booth.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(5, camera.folder.list().length);
        assertEquals(2, booth.thumbnails.size());
        assertEquals(2, booth.pagerAdapter.getCount());
        assertFalse(booth.burstActive);
        // The pager shows the first shot's picture.
        booth.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        // Robolectric does not lay the pager out by itself, and the pager only builds its pages
        // during layout; without measure and layout, findViewWithTag would find no page.
        booth.viewPager.layout(0, 0, 1920, 1080);
        // Each page is tagged with its thumbnail object, so the first thumbnail finds the first
        // shot's page.
        ImageView page = (ImageView) booth.viewPager.findViewWithTag(booth.thumbnails.get(0));
        assertTrue(page.getDrawable() instanceof BitmapDrawable);

        // Back ends the booth.
        booth.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(booth.isFinishing());
    }

    @Test
    public void liveImageShowsTheCamerasFrameOnceTheCameraReportsLiveViewOn() throws Exception
    {
        // The controller is kept so that pause can be driven later, which is what ends live view
        // on the camera.
        ActivityController<PhotoBoothActivity> controller = openBooth(1, 1);
        PhotoBoothActivity booth = controller.get();
        ConnectManualIpTest.waitFor(() -> booth.liveImageButton.getDrawable() instanceof BitmapDrawable);
        assertTrue(booth.liveImageButton.getDrawable() instanceof BitmapDrawable);
        assertTrue(booth.liveViewActive);
        assertEquals(1, camera.property(0xD1A2));
        // Leaving the booth ends live view on the camera.
        controller.pause();
        // Pausing switches the camera property off from a background step, so the test polls until
        // it reads 0 rather than asserting at once.
        ConnectManualIpTest.waitFor(() -> Integer.valueOf(0).equals(camera.property(0xD1A2)));
        assertEquals(0, camera.property(0xD1A2));
    }

    @Test
    public void countdownShowsTheSecondsBeforeAnyShotAndBackStopsIt() throws Exception
    {
        // A countdown of 2 seconds lets the test see two different numbers before the single shot
        // would be due.
        PhotoBoothActivity booth = openBooth(1, 2).get();
        booth.liveImageButton.performClick();
        // Runs the tasks the click posted, which show the first count of "2" and the progress
        // view.
        ShadowLooper.idleMainLooper();
        assertEquals("2", booth.countDownText.getText().toString());
        assertEquals(View.VISIBLE, booth.countDownProgress.getVisibility());
        // Advancing the main looper's clock by one second moves the count to "1"; the folder still
        // holds the 3 starting files, so no shot has been taken during the countdown.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("1", booth.countDownText.getText().toString());
        assertTrue(booth.countdownRunning);
        assertEquals(3, camera.folder.list().length);
        // Back in the countdown ends the booth; the countdown takes no shot afterwards.
        booth.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(booth.isFinishing());
        assertFalse(booth.countdownRunning);
        // Moves the clock well past when the countdown would have ended, then gives any background
        // work half a second and drains the looper again, so a shot posted after back would have
        // had time to reach the camera.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(3, camera.folder.list().length);
    }
}
