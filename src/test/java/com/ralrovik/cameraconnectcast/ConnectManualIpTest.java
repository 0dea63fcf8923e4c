/*
 * Tests connecting by a typed address, and holds helpers that the other tests share. jpegFolder
 * writes the camera's images, startCamera serves them, connectTo drives the connect screen, and
 * waitFor pumps the main looper until a condition holds. A test starts the camera, connects, waits
 * on the app's session, then checks which activity was started. tearDown ends the session before
 * stopping the camera, so the disconnect happens inside the test.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.camera.StandInCamera;

/** The user picks "manual", types 127.0.0.1 and presses connect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectManualIpTest
{
    StandInCamera camera;

    /** A new folder with this many JPEGs of this size, named prefix0.JPG, prefix1.JPG ..., each its own colour (red 0, 60, 120 ...). */
    static File jpegFolder(int count, int width, int height, String prefix) throws Exception
    {
        // Each call gets a fresh temporary folder, so no two cameras share files.
        File dir = Files.createTempDirectory("cam").toFile();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // For example, image 2 gets the colour rgb(120, 100, 200).
            bitmap.eraseColor(Color.rgb(60 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(new File(dir, prefix + i + ".JPG"))) {
                // At JPEG quality 80, decoded pixels come out close to the fill colour but not
                // equal to it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return dir;
    }

    /** A folder with three small JPEGs, served by a stand-in camera on the port the app dials. */
    static StandInCamera startCamera() throws Exception
    {
        // At 32x24 pixels, the images are large enough for the pixel read at (16, 12) in
        // CastImageServerTest.
        StandInCamera camera = new StandInCamera(jpegFolder(3, 32, 24, "IMG_000"), 15740, "Nikon Corporation", "D750");
        camera.start();
        return camera;
    }

    /** Runs the app (its clock advancing with real time) until the condition holds, at most 15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Allows 15 s of wall time; the loop does not fail on timeout and leaves that to the
        // caller's assertions.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advancing the main looper's clock by 20 ms runs the tasks due by then, while the
            // sleep gives the app's background threads real time.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final idle runs anything that the last check's work posted.
        ShadowLooper.idleMainLooper();
    }

    /** Starts the launcher, picks "manual", types the address and presses the connect button. */
    static ConnectActivity connectTo(String ip) throws Exception
    {
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        activity.findViewById(R.id.radio_manual).performClick();
        // Lets the radio click's layout change run before the address field is filled.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.ip_address)).setText(ip);
        activity.findViewById(R.id.btnConnectToIp).performClick();
        return activity;
    }

    @After
    public void tearDown() throws Exception
    {
        // The session ends before the camera stops, so closing the session can still reach the
        // camera.
        CameraTestBase.endSession();
        if (camera != null) {
            camera.stop();
        }
    }

    @Test
    public void manualIpOpensSessionAndStartsGrid() throws Exception
    {
        camera = startCamera();
        ConnectActivity activity = connectTo("127.0.0.1");
        waitFor(() -> activity.app.cameraSession.deviceInfo != null && shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(activity.app.cameraSession.deviceInfo);
        assertEquals("D750", activity.app.cameraSession.deviceInfo.getModel());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GridActivity.class.getName(), started.getComponent().getClassName());
        // One connect opens the grid once.
        waitFor(() -> activity.app.inAppQueryDone);
        // By now the app's later step is done, so a second grid start, had there been one, would
        // already be queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addressWhereNothingListensStaysOnConnectScreen() throws Exception
    {
        ConnectActivity activity = connectTo("127.0.0.2");
        TextView state = activity.findViewById(R.id.txt_connection_state);
        // Checked straight after the click, before the looper runs, while the attempt is still
        // under way.
        assertEquals(activity.getString(R.string.title_connecting), state.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connection_state).getVisibility());
        assertTrue(activity.connectingIp);
        waitFor(() -> !activity.connectingIp);
        // The failure puts the status line back (its row hidden in manual mode) and allows a new attempt.
        assertFalse(activity.connectingIp);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.connection_state).getVisibility());
        assertFalse(state.getText().toString().equals(activity.getString(R.string.title_connecting)));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.app.cameraSession.connected);
    }
}
