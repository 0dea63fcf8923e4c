/*
 * Checks the messages between the app and the watch app, with the Wearable API answered by a
 * StandInWatch object that records data items, sent messages and registered listeners.
 * ShadowWearable returns that object's clients for every client request, and pairWatch creates a
 * new one before each test and stores it in the shadow's static field, so the app and the test
 * share one watch. The tests cover the app state put at start, "/capture_up" as a shutter in
 * whichever licensed screen is in front, and live view frames sent to the watch only while its app
 * is active.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.android.billingclient.api.PlayBillingService;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.watch.StandInWatch;

/** Messages between the app and the watch app, through the watch's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WatchMessagesTest.ShadowWearable.class)
public class WatchMessagesTest extends CameraTestBase
{
    /** Play services are absent: the app's Wearable.get...Client calls answer the watch's stand-in. */
    @Implements(value = Wearable.class, isInAndroidSdk = false)
    public static class ShadowWearable
    {
        /**
         * Static because Robolectric's shadow methods are static; it must be set before the app
         * asks for any client.
         */
        static StandInWatch watch;

        @Implementation
        protected static MessageClient getMessageClient(Context context) { return watch.messages; }

        @Implementation
        protected static MessageClient getMessageClient(Activity activity) { return watch.messages; }

        @Implementation
        protected static CapabilityClient getCapabilityClient(Context context) { return watch.capabilities; }

        @Implementation
        protected static CapabilityClient getCapabilityClient(Activity activity) { return watch.capabilities; }

        @Implementation
        protected static DataClient getDataClient(Context context) { return watch.data; }

        @Implementation
        protected static DataClient getDataClient(Activity activity) { return watch.data; }

        @Implementation
        protected static NodeClient getNodeClient(Context context) { return watch.nodes; }

        @Implementation
        protected static NodeClient getNodeClient(Activity activity) { return watch.nodes; }
    }

    /**
     * The same object as ShadowWearable.watch, kept here so the tests can read and drive it.
     */
    StandInWatch watch;
    /**
     * Set only by the live view test, so the teardown knows whether there is a live view camera to
     * stop.
     */
    LiveViewTest liveView;

    @Before
    public void pairWatch()
    {
        // A new watch for every test, so data items, messages and listeners from earlier tests do
        // not show up.
        watch = new StandInWatch(RuntimeEnvironment.getApplication());
        ShadowWearable.watch = watch;
    }

    @After
    public void stopLiveViewCamera() throws Exception
    {
        if (liveView != null) {
            liveView.tearDown();
        }
    }

    @Test
    public void connectScreenPutsTheAppStateForTheWatch() throws Exception
    {
        ConnectActivity connect = (ConnectActivity) AppStartTest.startLauncher();
        // The app state is put after the watch has been seen as connected, so the test waits for
        // that first.
        ConnectManualIpTest.waitFor(() -> connect.app.isWatchConnected());
        assertTrue(connect.app.isWatchConnected());
        assertFalse(watch.dataItems.isEmpty());
        // The newest data item is taken, since the app may have put more than one.
        PutDataRequest state = watch.dataItems.get(watch.dataItems.size() - 1);
        assertEquals("/app_state", state.getUri().getPath());
        DataMap map = DataMap.fromByteArray(state.getData());
        assertTrue(map.containsKey("active"));
        // The default of true means this passes only when "active" is stored as false, not when it
        // is missing.
        assertFalse(map.getBoolean("active", true));
    }

    /** Connects to a new stand-in camera by manual IP and opens the grid with its thumbnails shown. */
    ActivityController<GridActivity> openGrid() throws Exception
    {
        camera = ConnectManualIpTest.startCamera();
        ConnectActivity connect = ConnectManualIpTest.connectTo("127.0.0.1");
        // The grid is started only after the in-app query has finished, so the test waits for both
        // before taking the intent.
        ConnectManualIpTest.waitFor(() -> connect.app.inAppQueryDone && shadowOf(connect).peekNextStartedActivity() != null);
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class, shadowOf(connect).getNextStartedActivity()).setup();
        ConnectManualIpTest.waitFor(() -> GridBrowseTest.shownThumbs(controller.get()).size() == 3 && !controller.get().reloading);
        // An open grid registers itself as a watch listener, which is what lets it receive
        // "/capture_up".
        assertTrue(watch.listeners.contains(controller.get()));
        return controller;
    }

    void captureUpAndWaitFor(int files) throws Exception
    {
        // The message carries no data, only its path.
        watch.deliver("/capture_up", new byte[0]);
        ConnectManualIpTest.waitFor(() -> camera.folder.list().length == files);
        assertEquals(files, camera.folder.list().length);
    }

    /** Paid, the grid shoots; with the viewer in front the paused grid no longer listens and the viewer shoots. */
    @Test
    public void captureUpFromTheWatchShootsInThePaidGridThenInTheViewer() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        ActivityController<GridActivity> controller = openGrid();
        GridActivity grid = controller.get();
        // The camera starts with 3 images, so one shot makes 4.
        captureUpAndWaitFor(4);

        ImageViewerTest.cells(grid).get(1).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup().get();
        // Pausing the grid removes it as a listener, so the next message reaches only the viewer
        // and one message gives exactly one shot, 5 files.
        controller.pause();
        assertFalse(watch.listeners.contains(grid));
        assertTrue(watch.listeners.contains(viewer));
        captureUpAndWaitFor(5);
    }

    /** Unpaid, the grid hears the message but takes no shot. */
    @Test
    public void unpaidGridIgnoresCaptureUp() throws Exception
    {
        GridActivity grid = openGrid().get();
        assertFalse(grid.app.hasFullLicense());
        watch.deliver("/capture_up", new byte[0]);
        // There is no event to wait for when nothing happens, so the test lets 1.5 seconds pass
        // while waitFor keeps polling, then checks that the count is still 3.
        long end = System.currentTimeMillis() + 1500;
        ConnectManualIpTest.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(3, camera.folder.list().length);
    }

    /** Party mode in front of the paused grid takes the message as its shutter. */
    @Test
    public void captureUpShootsInPartyMode() throws Exception
    {
        PlayBillingService.setOwned("full_license", "inapp");
        ActivityController<GridActivity> controller = openGrid();
        PartymodeActivity party = PartyModeTest.startFromDrawer(controller.get(), R.id.action_start_partymode, PartymodeActivity.class).get();
        // With the grid paused, party mode is the only listener, so its shot is the one that
        // raises the count from 3 to 4.
        controller.pause();
        assertTrue(watch.listeners.contains(party));
        captureUpAndWaitFor(4);
    }

    /** While the watch app is active each live view frame goes to it, made small; otherwise none, retried in 10 s. */
    @Test
    public void liveViewFramesGoToTheActiveWatchApp() throws Exception
    {
        liveView = new LiveViewTest();
        PlayBillingService.setOwned("full_license", "inapp");
        // With the watch app inactive the frame is held back, and the next try is scheduled more
        // than 5 seconds ahead.
        watch.appActive = false;
        LiveViewActivity live = liveView.openLiveView(liveView.openGrid());
        ConnectManualIpTest.waitFor(() -> live.liveImageView.getDrawable() instanceof BitmapDrawable
                && live.nextWatchUpdateTime > System.currentTimeMillis() + 5000);
        assertTrue(live.liveImageView.getDrawable() instanceof BitmapDrawable);
        assertTrue(live.nextWatchUpdateTime > System.currentTimeMillis() + 5000);
        assertTrue(watch.sent.isEmpty());

        watch.appActive = true;
        // Clearing the scheduled time makes the next frame go out at once instead of after the
        // retry delay.
        live.nextWatchUpdateTime = 0;
        ConnectManualIpTest.waitFor(() -> !watch.sent.isEmpty());
        assertFalse(watch.sent.isEmpty());
        StandInWatch.Message frame = watch.sent.get(0);
        // The frame goes to the watch's own node id, under the path "/liveview".
        assertEquals(watch.getId(), frame.nodeId);
        assertEquals("/liveview", frame.path);
        Bitmap sent = BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length);
        assertEquals(320, sent.getWidth());
        // The frame is scaled down before sending: 320 x 212 pixels.
        assertEquals(212, sent.getHeight());
    }
}
