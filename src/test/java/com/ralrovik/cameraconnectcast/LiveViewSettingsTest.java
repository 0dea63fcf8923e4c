/*
 * Drives the live view screen's setting controls against a camera whose properties the test can
 * also change directly. Each test opens the screen through a LiveViewTest helper instance, which
 * owns the camera and the grid it connected through. The test then acts on a wheel, list or timer
 * and waits for the value to reach both the camera (live.camera.property) and the app's cached
 * copy (activity.connection.getPropertyCurrent). Changes also run the other way: turnDial alters
 * the camera, and the wheels follow. The last test calls NikonDriver.decodeLiveView directly on a
 * frame built in memory, with no screen.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayBillingService;
import com.ralrovik.commonlib.views.WheelView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CameraModel;
import unnamed.LiveViewData;
import unnamed.NikonDriver;

/** The setting wheels and lists of the live view screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewSettingsTest
{
    /**
     * Used as a helper object rather than a test: its camera field, filled in by openGrid, is the
     * camera every test here drives.
     */
    final LiveViewTest live = new LiveViewTest();

    @After
    public void tearDown() throws Exception
    {
        // JUnit only runs the @After methods of the class it instantiates, so the helper's own
        // teardown has to be called from here.
        live.tearDown();
    }

    /** Paid, connected to the Nikon stand-in: the live view screen with the camera's settings read. */
    LiveViewActivity openLiveView() throws Exception
    {
        // The licence must be owned before the grid opens, or the live-view drawer item stays
        // hidden and LiveViewTest.openLiveView fails its visibility assertion.
        PlayBillingService.setOwned("full_license", "inapp");
        LiveViewActivity activity = live.openLiveView(live.openGrid());
        WheelView iso = activity.findViewById(R.id.wv_iso);
        // Five ISO entries and a selection mean the camera's values have been read and applied; a
        // test starting earlier would find empty wheels.
        ConnectManualIpTest.waitFor(() -> iso.items.size() == 5 && iso.getSelectedIndex() >= 0);
        return activity;
    }

    /**
     * Clicks the strip child at the label's position in items, so both must be in the same order;
     * a label not on the wheel gives index -1, getChildAt returns null and the test fails with a
     * NullPointerException.
     */
    static void click(WheelView wheel, String label)
    {
        wheel.strip.getChildAt(wheel.items.indexOf(label)).performClick();
    }

    @Test
    public void isoPickedOnTheWheelIsSetOnTheCameraAndReadBack() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        WheelView iso = activity.findViewById(R.id.wv_iso);
        // The camera starts at 400, the third of the five values offered.
        assertEquals(Arrays.asList("100", "200", "400", "800", "1600"), iso.items);
        assertEquals("400", iso.items.get(iso.getSelectedIndex()));

        click(iso, "800");
        // The click only sends the request; waiting on the app's cached value keeps the assertions
        // below from racing the camera's reply.
        ConnectManualIpTest.waitFor(() -> activity.connection.getPropertyCurrent((short) 0x500F) == 800);
        assertEquals(800, live.camera.property(0x500F));
        assertEquals(800, activity.connection.getPropertyCurrent((short) 0x500F));
        assertEquals("800", iso.items.get(iso.getSelectedIndex()));

        // Changes made on the camera itself move the wheels (2-byte values, a signed one too).
        live.camera.turnDial(0x500F, 1600);
        // -1000 is the 16-bit pattern 0xFC18; it has to come back sign-extended as -1000, which is
        // labelled "-1".
        live.camera.turnDial(0x5010, -1000);
        WheelView exposure = activity.findViewById(R.id.wv_exposure);
        // Index 4 of the ISO wheel is "1600" and index 1 of the exposure wheel is "-1"; both
        // wheels must move before the assertions run.
        ConnectManualIpTest.waitFor(() -> iso.getSelectedIndex() == 4 && exposure.getSelectedIndex() == 1);
        assertEquals("1600", iso.items.get(iso.getSelectedIndex()));
        assertEquals(-1000, activity.connection.getPropertyCurrent((short) 0x5010));
        assertEquals("-1", exposure.items.get(exposure.getSelectedIndex()));
    }

    @Test
    public void whiteBalancePickedInTheSettingListIsSetOnTheCamera() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        // The icon puts whiteBalanceAdapter into the shared settingList rather than opening a view
        // of its own.
        activity.findViewById(R.id.iv_wb).performClick();
        assertTrue(activity.settingListOpen);
        assertSame(activity.whiteBalanceAdapter, activity.settingList.getAdapter());
        assertEquals(Arrays.asList(2, 4, 5, 6, 7, 0x8010, 0x8011), activity.whiteBalanceAdapter.items);
        RecyclerView list = activity.settingList;
        // Without an explicit measure and layout the RecyclerView creates no child views in the
        // test, and getChildAt below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        // The current value (auto, 2) is the disabled button; sunny (4) is the next one.
        assertTrue(!list.getChildAt(0).isEnabled() && list.getChildAt(1).isEnabled());
        // Child 1 is the value 4, the second entry of items.
        list.getChildAt(1).performClick();
        ConnectManualIpTest.waitFor(() -> activity.connection.getPropertyCurrent((short) 0x5005) == 4);
        assertEquals(4, live.camera.property(0x5005));
        // selectedValue is checked only after the camera and the cache agree on 4.
        assertEquals(4, activity.whiteBalanceAdapter.selectedValue);
    }

    /** Labels of raw property values: shutter speed, aperture, exposure compensation, ISO. */
    @Test
    public void valueLabelsOfShutterApertureExposureAndIso() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        CameraModel model = activity.camera;
        WheelView shutter = activity.findViewById(R.id.wv_shutterspeed);
        // The 30-second entry carries a seconds mark, unlike the faster speeds.
        assertEquals(Arrays.asList("4000", "1000", "125", "30", "2.5", "30.0\"", "Bulb"), shutter.items);
        // -3 is not on the wheel, so its label is checked through formatValue directly.
        assertEquals("Time", model.formatValue(-3, (short) 0xD100));
        WheelView aperture = activity.findViewById(R.id.wv_aperture);
        assertEquals(Arrays.asList("2.8", "4.0", "5.6", "8.0", "11"), aperture.items);
        WheelView exposure = activity.findViewById(R.id.wv_exposure);
        assertEquals(Arrays.asList("-2", "-1", ".", ".", "0", ".", ".", "1", "2"), exposure.items);
        // For ISO, -1 is labelled "A", while any other value, such as 1600, is shown as its
        // number.
        assertEquals("A", model.formatValue(-1, (short) 0x500F));
        assertEquals("1600", model.formatValue(1600, (short) 0x500F));
    }

    /** The interval timer counts its shots down; the interval cannot be shorter than the exposure (30" set: 1 s becomes 30). */
    @Test
    public void intervalTimerCountsDownAndWaitsForTheExposure() throws Exception
    {
        LiveViewActivity activity = openLiveView();
        // The value packs 300 in the high 16 bits and 10 in the low 16; the 30 s asserted below is
        // 300 divided by 10.
        live.camera.turnDial(0xD100, 300 << 16 | 10);
        ConnectManualIpTest.waitFor(() -> activity.connection.getPropertyCurrent((short) 0xD100) == (300 << 16 | 10));
        // A 1 s interval and 3 shots are requested; the 30 s exposure is longer, so
        // intervalSeconds is raised to 30.
        activity.applyParameters(1, 3, 0, false, false);
        assertEquals(30, activity.intervalSeconds);
        assertEquals("3/3", activity.intervalCountText.getText().toString());
        // The first shot comes at once and counts down; the next one waits for the exposure.
        ConnectManualIpTest.waitFor(() -> live.camera.folder.list().length == 2);
        // The counter shows shots left over the total: 3/3 before the first shot, 2/3 after it.
        assertEquals("2/3", activity.intervalCountText.getText().toString());
        assertTrue(activity.intervalActive);
        // Stopping mid-run clears intervalActive and hides the overlay at once, without waiting
        // for the remaining shots.
        activity.stopInterval();
        assertTrue(!activity.intervalActive);
        assertEquals(View.GONE, activity.timedOverlay.getVisibility());
    }

    /** A live view object is a header and a JPEG: the JPEG is found after the header and scaled down. */
    @Test
    public void liveViewFrameIsTheJpegAfterTheHeader() throws Exception
    {
        Bitmap image = Bitmap.createBitmap(640, 424, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 20, 20));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // 384 zero bytes followed by the JPEG bytes; the array holds nothing else.
        byte[] frame = new byte[384 + jpeg.size()];
        System.arraycopy(jpeg.toByteArray(), 0, frame, 384, jpeg.size());
        NikonDriver driver = new NikonDriver(null, (byte) 2);

        // The requested 320 x 212 is half of 640 x 424 on each side.
        LiveViewData data = driver.decodeLiveView(frame, 320, 212);
        assertEquals(320, data.bitmap.getWidth());
        assertEquals(212, data.bitmap.getHeight());
        // Red is checked at the centre with a tolerance of 12, since JPEG compression at quality
        // 90 shifts the exact colour.
        assertEquals(200, Color.red(data.bitmap.getPixel(160, 106)), 12);
        // A requested size of 0 x 0 returns the frame at its full 640 width.
        assertEquals(640, driver.decodeLiveView(frame, 0, 0).bitmap.getWidth());
        // no JPEG in the object, or no object: no frame
        assertNull(driver.decodeLiveView(new byte[384], 320, 212));
        assertNull(driver.decodeLiveView(null, 320, 212));
    }
}
