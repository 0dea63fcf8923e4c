/*
 * Tests location forwarding from the phone to a camera over Bluetooth LE. Positions come from a
 * StandInFusedLocation, placed into LocationService's locationClient between the service's create
 * and its start command. The service keeps the latest position in lastLocation and writes it to a
 * camera whose GPS feature is on. The first test follows the path from the connect screen's
 * button, through the permission request, to a foreground service and its stop from the
 * notification. The second sets up a paired camera directly and decodes the bytes the camera
 * receives.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;

import com.ralrovik.cameraconnectcast.helper.LocationService;
import stubs.ble.StandInPeripheral;
import stubs.location.StandInFusedLocation;
import unnamed.ListenerDispatcher;
import unnamed.NikonBleCamera;

/** "send location" starts LocationService, which hands each position to a GPS-capable camera. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest
{
    @After
    public void stopBluetooth()
    {
        // Both tests use the dispatcher reached through the static getInstance, so it is released
        // after every test.
        ListenerDispatcher.release();
    }

    static Location at(double latitude, double longitude, double altitude)
    {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        return location;
    }

    /** The service the app started, created with the fused provider's stand-in (Play services are absent here). */
    static LocationService startService(Intent started, StandInFusedLocation fused)
    {
        ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, started).create();
        // The client has to be replaced after create and before startCommand, since the location
        // request is made at start, as fused.request being filled afterwards shows.
        controller.get().locationClient = fused;
        // No flags, start id 1.
        return controller.startCommand(0, 1).get();
    }

    @Test
    public void sendLocationTracksUntilCancelled() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        StandInPeripheral camera = BluetoothPairingTest.advertise(StandInPeripheral.wifiProvisioner(app, "EOS R6", "EOS-R6_A1B2", "secret123"));
        ConnectActivity activity = BluetoothPairingTest.pairedOverBluetooth();

        activity.findViewById(R.id.bluetooth_send_location).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The result must be delivered under the same request code the activity used, 34.
        assertEquals(34, asked.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not call back on its own, so the grant is delivered by hand; 0 is
        // PackageManager.PERMISSION_GRANTED for both permissions.
        activity.onRequestPermissionsResult(34, asked.requestedPermissions, new int[]{0, 0});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        StandInFusedLocation fused = new StandInFusedLocation();
        LocationService service = startService(started, fused);
        // Updates are requested every 10000 ms, that is 10 seconds.
        assertEquals(10000, fused.request.getIntervalMillis());
        assertEquals(2222, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // The notification's delete intent is what stops tracking below.
        assertNotNull(shown.deleteIntent);

        int writes = camera.writes.size();
        Location position = at(48.8125, 2.3125, 35);
        fused.setLocation(position);
        // Compared by identity: the service must hold this exact Location object.
        BluetoothPairingTest.idleUntil("position", () -> service.lastLocation == position);
        // this camera takes no GPS data: nothing is written to it
        assertEquals(writes, camera.writes.size());

        // Sending the delete intent does what dismissing the notification would; the service then
        // stops itself and leaves the foreground.
        shown.deleteIntent.send();
        BluetoothPairingTest.idleUntil("stop", () -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** A position reaches a connected GPS camera as the 41-byte packet: N/S and E/W, degrees, minutes with four decimals. */
    @Test
    public void positionReachesTheCameraAsThe41BytePacket() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        StandInPeripheral camera = BluetoothPairingTest.advertise(StandInPeripheral.vendorPairing(app, "Z 6_2001234"));
        ListenerDispatcher bluetooth = ListenerDispatcher.getInstance(app);
        bluetooth.start(1);
        // This camera pairs through the native LsSec library, which is absent: it is taken as paired,
        // as its stage 4 leaves it (feature read, then ready).
        NikonBleCamera nikon = (NikonBleCamera) ListenerDispatcher.DEVICE_TYPES[0];
        // These three assignments put the dispatcher in the state a finished pairing leaves: the
        // NikonBleCamera instance active, wired back to its manager, and the pairing marked
        // handled.
        bluetooth.activeDevice = nikon;
        nikon.manager = bluetooth;
        bluetooth.handled = true;
        BluetoothPairingTest.idleUntil("link", () -> bluetooth.connection != null && bluetooth.connection.isConnected());
        // Reading the feature characteristic sets featureEnabled, which the next wait checks.
        bluetooth.connection.read(NikonBleCamera.serviceUuid, NikonBleCamera.featureUuid);
        BluetoothPairingTest.idleUntil("GPS feature", () -> nikon.featureEnabled);
        bluetooth.setState(10);

        StandInFusedLocation fused = new StandInFusedLocation();
        // The permissions granted above take the place of the first test's request flow, so a
        // plain Intent is enough here.
        startService(new Intent(app, LocationService.class), fused);
        fused.setLocation(at(48.8125, 2.3125, 35.6));
        // The second position is south, west and below zero altitude, so every sign is exercised.
        fused.setLocation(at(-33.875, -151.0625, -5));
        BluetoothPairingTest.idleUntil("packets", () -> camera.writesTo(NikonBleCamera.locationUuid).size() == 2);

        byte[] north = camera.writesTo(NikonBleCamera.locationUuid).get(0).value;
        assertEquals(41, north.length);
        // 48.8125 N is 48 degrees and 0.8125 x 60 = 48.75 minutes, giving whole minutes 48 and
        // then the four decimals 7500 as the two-digit pairs 75 and 00. 2.3125 E gives 2, 18, 75,
        // 0. The positive altitude is marked 'P', and 35.6 keeps only its whole metres, 35.
        assertArrayEquals(new byte[]{127, 0, 'N', 48, 48, 75, 0, 'E', 2, 18, 75, 0, 0, 'P', 35, 0}, Arrays.copyOf(north, 16));
        // Bytes 16 and 17 hold the current year, low byte first.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), (north[16] & 0xff) | (north[17] & 0xff) << 8);
        assertEquals(1, north[24]);
        // Byte 24 is 1, and the datum name follows as six ASCII bytes from byte 25.
        assertEquals("WGS-84", new String(north, 25, 6, "US-ASCII"));

        byte[] south = camera.writesTo(NikonBleCamera.locationUuid).get(1).value;
        // degrees are the whole degrees of the magnitude, read unsigned: 151 W is the byte 151
        assertArrayEquals(new byte[]{'S', 33, 52, 50, 0}, Arrays.copyOfRange(south, 2, 7));
        // 151.0625 W: 0.0625 x 60 = 3.75 minutes, so 3, 75, 0; 151 needs the cast because Java
        // bytes are signed.
        assertArrayEquals(new byte[]{'W', (byte) 151, 3, 75, 0}, Arrays.copyOfRange(south, 7, 12));
        // -5 m is marked 'M' and carries its magnitude, 5.
        assertEquals('M', south[13]);
        assertEquals(5, south[14]);
    }
}
