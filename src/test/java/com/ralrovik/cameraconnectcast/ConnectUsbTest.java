/*
 * Exercises the connect screen's USB path with a StandInCamera reached through a UsbStandInCamera
 * connection. plugIn registers the device without permission and makes the shadowed
 * UsbManager.openDevice return that connection. startByAttach resolves the attach intent against
 * the manifest and starts whatever activity it names. answerPermission grants the device in the
 * shadow and sends the broadcast the app's permission receiver listens for. Tests call these in
 * that order, and tearDown ends any camera session a test leaves open.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.List;

import stubs.camera.StandInCamera;
import stubs.usb.UsbStandInCamera;

/**
 * The camera on USB. Robolectric's UsbDeviceConnection cannot answer bulk-in transfers,
 * so UsbManager.openDevice (the code's own way to the device) hands out the stand-in device's
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ConnectUsbTest.UsbManagerWithCamera.class)
public class ConnectUsbTest
{
    @Implements(UsbManager.class)
    public static class UsbManagerWithCamera extends ShadowUsbManager
    {
        /**
         * Static and set by plugIn before any activity starts; openDevice returns it for whatever
         * device it is asked about.
         */
        static UsbDeviceConnection connection;

        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device)
        {
            return connection;
        }
    }

    /**
     * Action of the permission-result broadcast that answerPermission sends; the granting test
     * passes only if the app's receiver listens for exactly this action.
     */
    static final String PERMISSION_ACTION = "com.ralrovik.cameraconnectcast.USB_PERMISSION";

    @After
    public void tearDown() throws Exception
    {
        // Closes the session through CameraTestBase so the next test starts without a live
        // connection.
        CameraTestBase.endSession();
    }

    /** A Nikon USB camera whose folder holds three JPEGs (no network server); plugged in, no permission yet. */
    static UsbStandInCamera plugIn() throws Exception
    {
        // The folder holds three generated 32 by 24 JPEGs whose names start with "IMG_000".
        StandInCamera camera = new StandInCamera(ConnectManualIpTest.jpegFolder(3, 32, 24, "IMG_000"), 0, "Nikon Corporation", "D750");
        UsbStandInCamera usb = new UsbStandInCamera(camera, 0x04B0);
        UsbManagerWithCamera.connection = usb;
        // false lists the device without permission, so the app has to ask before it may open it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb.device, false);
        return usb;
    }

    /** The activity the system starts for the attach intent (from the manifest). */
    @SuppressWarnings("unchecked")
    static ConnectActivity startByAttach(UsbDevice device) throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent attach = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device);
        // setPackage limits the query to this app; exactly one activity must declare a filter for
        // the attach intent.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(attach, 0);
        assertEquals(1, found.size());
        // The class comes from the resolved entry, so the test follows the manifest; the cast
        // below fails if the manifest points at an activity other than ConnectActivity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ConnectActivity activity = (ConnectActivity) Robolectric.buildActivity(cls, attach).setup().get();
        // Runs the work the activity posted to the main looper while starting.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** What UsbManager broadcasts once the user answers the permission request. */
    static void answerPermission(UsbDevice device, boolean granted)
    {
        Context app = RuntimeEnvironment.getApplication();
        if (granted) {
            // The shadow is updated before the broadcast so that a permission check made by the
            // receiver already sees the grant; on denial the device stays without permission.
            shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        }
        app.sendBroadcast(new Intent(PERMISSION_ACTION).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        // Broadcast receivers run on the main looper, so it is idled to deliver this one.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void attachedCameraConnectsOverUsbOnceGrantedAndOpensGrid() throws Exception
    {
        UsbStandInCamera usb = plugIn();
        ConnectActivity activity = startByAttach(usb.device);
        answerPermission(usb.device, true);
        // The grid intent and the session's device info are produced by background work, so the
        // test polls for both rather than idling once.
        ConnectManualIpTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && activity.app.cameraSession != null && activity.app.cameraSession.deviceInfo != null);
        assertEquals("D750", activity.app.cameraSession.deviceInfo.getModel());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GridActivity.class.getName(), started.getComponent().getClassName());
        // The grid shows the camera's three images, read over USB.
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, started).setup().get();
        // Thumbnails are read over USB in the background; the count reaches 3 only once every cell
        // holds a decoded bitmap.
        ConnectManualIpTest.waitFor(() -> GridBrowseTest.shownThumbs(grid).size() == 3);
        assertEquals(3, GridBrowseTest.shownThumbs(grid).size());
    }

    @Test
    public void deniedPermissionLeavesTheConnectScreen() throws Exception
    {
        UsbStandInCamera usb = plugIn();
        ConnectActivity activity = startByAttach(usb.device);
        answerPermission(usb.device, false);
        // A denial leaves no state to poll for, so a fixed pause lets background work finish
        // before the looper runs whatever it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // After denial the activity keeps no device, has no connection, starts nothing and does
        // not finish.
        assertNull(activity.usbDevice);
        assertFalse(activity.connection.connected);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void usbChosenWithoutDeviceShowsNoUsbDevice() throws Exception
    {
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        // No device was plugged in for this test, so choosing USB can only show the no-device
        // message.
        activity.findViewById(R.id.radio_usb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_usb_found).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
