/*
 * Runs the connect screen's Bluetooth path against a simulated camera peripheral. advertise()
 * wires Robolectric's Bluetooth shadows so scans find the peripheral and GATT connections reach
 * it. pairedOverBluetooth() picks Bluetooth and runs the main looper until the camera-ready view
 * shows. exchange() condenses the peripheral's recorded writes into one comparable string. A
 * ConnectivityManager shadow records Wi-Fi network requests. The dispatcher and the request list
 * are static, so both are reset after every test.
 */
package com.ralrovik.cameraconnectcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ble.StandInPeripheral;
import unnamed.ListenerDispatcher;
import unnamed.NikonBleCamera;

/** "Bluetooth" on the connect screen pairs with the camera and joins the Wi-Fi it hands out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPairingTest.RecordingConnectivityManager.class)
public class BluetoothPairingTest
{
    /** Keeps the Wi-Fi requests the app makes; the rest is Robolectric's connectivity shadow. */
    @Implements(ConnectivityManager.class)
    public static class RecordingConnectivityManager extends ShadowConnectivityManager
    {
        /**
         * Static, because Robolectric creates the shadow instance; it is emptied in stopBluetooth.
         */
        static final List<String> requests = new ArrayList<>();

        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback)
        {
            // Assumes the app requests Wi-Fi with a WifiNetworkSpecifier; any other specifier
            // would throw ClassCastException here.
            WifiNetworkSpecifier specifier = (WifiNetworkSpecifier) request.getNetworkSpecifier();
            // Records "name / key", for example ssid / "password". preSharedKey holds an ASCII
            // password in double quotes, which the first test's expected string reflects.
            requests.add(specifier.ssidPatternMatcher.getPath() + " / " + specifier.wifiConfiguration.preSharedKey);
            // Passing the request on keeps Robolectric's normal handling of it.
            super.requestNetwork(request, callback);
        }
    }

    @After
    public void stopBluetooth()
    {
        // Releases the static dispatcher after every test; the Bluetooth-off test expects
        // ListenerDispatcher.instance to be null.
        ListenerDispatcher.release();
        RecordingConnectivityManager.requests.clear();
    }

    /** Bluetooth on, and the camera in range: the phone's scans see it, its GATT link reaches it. */
    static StandInPeripheral advertise(StandInPeripheral camera)
    {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(camera.address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(camera.name);
        // The starting bond state comes from the peripheral's flag. bonder lets the peripheral
        // mark the device bonded when the app's pairing reaches that step, which the first test
        // checks.
        shadowDevice.setBondState(camera.bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        camera.bonder = () -> shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        // Runs when the app opens a GATT connection. It registers every service for discovery and
        // allows notifications on all their characteristics, then puts the peripheral's callback
        // in front of the app's so the peripheral sees and answers each write.
        shadowDevice.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            for (BluetoothGattService service : camera.services) {
                shadowGatt.addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    shadowGatt.allowCharacteristicNotification(characteristic);
                }
            }
            shadowGatt.setGattCallback(camera.attach(gatt, shadowGatt.getGattCallback()));
        });
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner())).addScanResult(camera.advertisement(device));
        return camera;
    }

    static void idleUntil(String what, BooleanSupplier condition)
    {
        // Up to 100 steps of 100 ms of looper time, so a condition gets 10 simulated seconds. It
        // is checked after each step, so the method returns as soon as the condition holds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // The AssertionError names what never happened, for example "no camera ready".
        fail("no " + what);
    }

    /** The connect screen with "Bluetooth" chosen (permissions granted), once the camera is paired and ready. */
    static ConnectActivity pairedOverBluetooth() throws Exception
    {
        // Both runtime permissions are granted before the screen starts, so choosing Bluetooth can
        // scan and connect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        activity.findViewById(R.id.radio_bluetooth).performClick();
        // This view becomes visible only in dispatcher state 10 (WifiReadyListener), so the wait
        // ends when the camera is connected and ready.
        idleUntil("camera ready", () -> activity.findViewById(R.id.bluetooth_connect_wifi).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Each ASCII byte becomes two lowercase hex digits, for example "AB" gives "4142"; used to
     * build the expected bytes around Build.MODEL.
     */
    static String hex(String text)
    {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** The phone's writes to the camera's control and Wi-Fi services, in order ("characteristic:bytes"). */
    static String exchange(StandInPeripheral camera)
    {
        List<String> out = new ArrayList<>();
        for (StandInPeripheral.Write write : camera.writes) {
            // Characters 3 to 7 of the UUID string. For example, "00010006-..." gives "10006".
            String id = write.uuid.toString().substring(3, 8);
            // Only ids starting with 1 or 2 are kept; writes to any other characteristic are left
            // out of the comparison.
            if (id.startsWith("1") || id.startsWith("2")) {
                StringBuilder bytes = new StringBuilder();
                for (byte b : write.value) {
                    bytes.append(String.format("%02x", b));
                }
                // One entry per write, for example "20002:0a". List.toString joins the entries as
                // "[a, b, ...]".
                out.add(id + ":" + bytes);
            }
        }
        return out.toString();
    }

    @Test
    public void pairsAndJoinsTheCamerasWifi() throws Exception
    {
        StandInPeripheral camera = advertise(StandInPeripheral.wifiProvisioner(RuntimeEnvironment.getApplication(), "EOS R6", "EOS-R6_A1B2", "secret123"));
        ConnectActivity activity = pairedOverBluetooth();
        // State 10 is the connected state that WifiReadyListener calls STATE_CONNECTED.
        assertEquals(10, ListenerDispatcher.instance.state);
        assertEquals(BluetoothDevice.BOND_BONDED, camera.device.getBondState());
        // the pairing exchange: the phone's pair request, then (pairing done) the first-pair writes, Wi-Fi connect, control
        assertEquals("[10006:01" + hex(Build.MODEL) + ", 1000a:0390be1c94855171ba6c472358ba3b2825, 1000a:04" + hex(Build.MODEL)
                + ", 1000a:0502, 20002:0a, 1000a:01]", exchange(camera));

        activity.findViewById(R.id.bluetooth_connect_wifi).performClick();
        // Clicking the Wi-Fi action makes the app request the network the camera handed out; the
        // shadow's recorded request ends the wait.
        idleUntil("Wi-Fi request", () -> !RecordingConnectivityManager.requests.isEmpty());
        assertEquals("[EOS-R6_A1B2 / \"secret123\"]", RecordingConnectivityManager.requests.toString());
        // After the Wi-Fi request the dispatcher is in state 9, and any state but 10 hides the
        // Bluetooth action views again.
        assertEquals(9, ListenerDispatcher.instance.state);
    }

    /** A camera bonded earlier skips the first-pair writes: pair request, then Wi-Fi connect and control at once. */
    @Test
    public void bondedCameraSkipsTheFirstPairWrites() throws Exception
    {
        StandInPeripheral camera = StandInPeripheral.wifiProvisioner(RuntimeEnvironment.getApplication(), "EOS R6", "EOS-R6_A1B2", "secret123");
        camera.bonded = true;
        advertise(camera);
        pairedOverBluetooth();
        // Compared with the first test, the three 1000a writes between the pair request and 20002
        // are missing; the rest is the same.
        assertEquals("[10006:01" + hex(Build.MODEL) + ", 20002:0a, 1000a:01]", exchange(camera));
    }

    /** The vendor layout pairs through the native LsSec library; without it the pairing stops as the code does. */
    @Test
    public void vendorPairingFailsWithoutItsNativeLibrary() throws Exception
    {
        advertise(StandInPeripheral.vendorPairing(RuntimeEnvironment.getApplication(), "Z 6_2001234"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        activity.findViewById(R.id.radio_bluetooth).performClick();
        // The condition never holds, so the loop ends only when the pairing's native call throws
        // UnsatisfiedLinkError out of the looper, or when idleUntil's own fail fires.
        try {
            idleUntil("pairing", () -> false);
        } catch (UnsatisfiedLinkError e) {
            // The error message must name the missing library, so the error comes from the
            // expected call.
            assertTrue(e.getMessage(), e.getMessage().contains("LsSec-jni"));
            // The dispatcher's active device shows which pairing path was taken before the native
            // call.
            assertTrue(ListenerDispatcher.instance.activeDevice instanceof NikonBleCamera);
            return;
        }
        fail("the pairing ran without its library");
    }

    /** With Bluetooth off, the screen asks to turn it on and nothing scans. */
    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception
    {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(false);
        ConnectActivity activity = (ConnectActivity) AppStartTest.startLauncher();
        activity.findViewById(R.id.radio_bluetooth).performClick();
        assertEquals(activity.getString(R.string.bt_turn_on), ((TextView) activity.findViewById(R.id.bluetooth_state)).getText().toString());
        // No dispatcher is created, so nothing scanned or connected.
        assertEquals(null, ListenerDispatcher.instance);
    }
}
