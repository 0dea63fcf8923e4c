/*
 * Defers one of many small actions behind a single Runnable. The constructor stores three untyped
 * arguments and a kind byte, and run() switches on the kind, casts the arguments to the types that
 * case expects and performs the action. The actions are opening an RFCOMM socket, forwarding
 * Bluetooth scan results, sending a download command, bringing up a camera over a JSON-RPC client,
 * fanning out messages to listeners, joining Wi-Fi, saving a bitmap as JPEG, computing histograms,
 * filling choice lists and delivering broadcasts. Case 4 chains further work by posting new
 * instances with kinds 14 and 15. Any kind without its own case, such as 2, 8 or a value above 17,
 * runs the default broadcast branch.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.CompoundButton;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public final class ActionRunnable2 implements Runnable {
    /**
     * Selects the branch of run() and also fixes which concrete types first, second and third must
     * hold. Each case casts them without checks, so a mismatch throws ClassCastException.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * The kind is the last parameter but decides how the three objects before it are read, so
     * callers must pass them in the order the matching case expects, e.g. (activity, ssid,
     * password, 7).
     */
    public ActionRunnable2(Object obj, Object obj2, Object obj3, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only case 7 reads this flag. It stays true when Wi-Fi was off, whether or not the code
        // could turn it on, and becomes false when Wi-Fi was already on; it is then handed to
        // connectToSsid.
        boolean flag = true;
        switch (this.kind) {
            case 0:
                BluetoothPairReceiver bluetoothPairReceiver = (BluetoothPairReceiver) this.first;
                BluetoothDevice bluetoothDevice = (BluetoothDevice) this.second;
                UUID uuid = (UUID) this.third;
                try {
                    (bluetoothPairReceiver.socket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid)).connect();
                    return;
                } catch (IOException e) {
                    // A failed connect is only printed; nothing is reported back to the receiver.
                    e.printStackTrace();
                    return;
                }
            case 1:
                DeviceRegistry deviceRegistry = (DeviceRegistry) this.first;
                ScanCallback scanCallback = (ScanCallback) this.second;
                List list = (List) this.third;
                // With no callback the scan results are dropped; otherwise they are passed on
                // together with the registry's own scanFilter.
                if (scanCallback != null) {
                    deviceRegistry.notifyResults(list, deviceRegistry.scanFilter, scanCallback);
                    return;
                }
                return;
            case 3:
                CameraDownloadManager cameraDownloadManager = (CameraDownloadManager) this.first;
                ControlMessage controlMessage = (ControlMessage) this.second;
                DataReceiver resultHandler = (DataReceiver) this.third;
                // Issues the download manager's data command with a fixed code and a single
                // parameter; the reply goes to the given result handler.
                cameraDownloadManager.sendDataCommand((short) -28158, new int[]{300}, controlMessage, resultHandler);
                return;
            case 4:
                CameraDownloadManager cameraDownloadManager2 = (CameraDownloadManager) this.first;
                CameraDeviceDetails requestBuilder = (CameraDeviceDetails) this.second;
                ErrorSink errorSink = (ErrorSink) this.third;
                // The manager's photoCache field holds the camera device object, and that device's
                // host is the manager that receives the posted tasks below.
                SonyCameraDevice sonyCameraDevice = cameraDownloadManager2.photoCache;
                CameraDownloadManager cameraDownloadManager3 = sonyCameraDevice.host;
                connect:
                {
                    // Setup runs only when there is no API client yet or the previous attempt did
                    // not end connected; otherwise control drops straight to the readiness check
                    // at the bottom.
                    if (sonyCameraDevice.api == null || !sonyCameraDevice.connected) {
                        // Cleared first so that every early exit below leaves the device marked as
                        // not connected.
                        sonyCameraDevice.connected = false;
                        // The fresh client uses a 7000 ms timeout, a single attempt and the
                        // caller's device details, and it replaces any earlier client on the
                        // device.
                        JsonRpcClient jsonRpcClient = new JsonRpcClient();
                        jsonRpcClient.version = "1.0";
                        jsonRpcClient.timeoutMs = 7000;
                        jsonRpcClient.id = 0L;
                        jsonRpcClient.request = requestBuilder;
                        jsonRpcClient.attempts = 1;
                        sonyCameraDevice.api = jsonRpcClient;
                        try {
                            ArrayList versions = jsonRpcClient.getVersions();
                            for (Object version : versions) {
                                String versionName = (String) version;
                            }
                            // Only the second entry of the version list is checked. A value
                            // starting with "1." or "0." is handed to the error sink in a kind-8
                            // task and the rest of setup is skipped; for example ["1.0", "1.2"]
                            // stops here.
                            if (versions.size() > 1) {
                                String versionString = (String) versions.get(1);
                                if (versionString.startsWith("1.") || versionString.startsWith("0.")) {
                                    cameraDownloadManager3.postToMain(new DispatchTask3(errorSink, versionString, (byte) 8));
                                    break connect;
                                }
                            }
                            // The method map of the "camera" service is kept in pendingStatus,
                            // where the getEvent lookup below reads it.
                            for (Iterator iterator = (sonyCameraDevice.pendingStatus = sonyCameraDevice.api.getFunctions("camera")).values().iterator(); iterator.hasNext();) {
                                MethodInfo methodInfo = (MethodInfo) iterator.next();
                                String name = methodInfo.name;
                            }
                            for (MethodInfo methodInfo : (Collection<MethodInfo>) sonyCameraDevice.api.getFunctions("avContent").values()) {
                                String name = methodInfo.name;
                            }
                            // When getEvent is listed, its URL is stored in the client's version
                            // field, replacing the "1.0" set above.
                            if (sonyCameraDevice.pendingStatus.containsKey("getEvent")) {
                                sonyCameraDevice.api.version = ((MethodInfo) sonyCameraDevice.pendingStatus.get("getEvent")).url;
                            }
                            // If startRecMode is supported, it is called, and after a one-second
                            // pause the state is fetched again with the true flag.
                            sonyCameraDevice.state = sonyCameraDevice.api.fetchState(false);
                            if (sonyCameraDevice.supportsFunction("startRecMode")) {
                                sonyCameraDevice.api.startRecMode();
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sonyCameraDevice.state = sonyCameraDevice.api.fetchState(true);
                            }
                            // Polls up to three more times, one second apart, until
                            // setCameraFunction appears, so this step can add about three seconds.
                            for (int i = 0; i < 3 && !sonyCameraDevice.supportsFunction("setCameraFunction"); i++) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sonyCameraDevice.state = sonyCameraDevice.api.fetchState(false);
                            }
                            sonyCameraDevice.connected = true;
                            // Set when setCameraFunction is still unsupported after the polling
                            // above.
                            sonyCameraDevice.remoteShootingActive = !sonyCameraDevice.supportsFunction("setCameraFunction");
                            // On success two device tasks are queued, kind 8 then kind 9, followed
                            // by a kind-14 instance that reports the connection with the device's
                            // friendly name.
                            cameraDownloadManager3.postToMain(new PostTask(sonyCameraDevice, (byte) 8));
                            cameraDownloadManager3.postToMain(new PostTask(sonyCameraDevice, (byte) 9));
                            if (!sonyCameraDevice.connected) {
                                cameraDownloadManager3.postToMain(new ErrorTask(errorSink, (byte) 0));
                                break connect;
                            }
                            cameraDownloadManager3.postToMain(new ActionRunnable2(sonyCameraDevice, errorSink, requestBuilder, (byte) 14));
                        } catch (CameraRuntimeException | ErrorCodeException | CameraIoException e) {
                            cameraDownloadManager3.postToMain(new ErrorTask(errorSink, (byte) 1));
                            break connect;
                        }
                        // Reached only when the try block finishes without leaving the labelled
                        // block. The manager's counters are reset to fixed values, the device
                        // becomes the active session, and a kind-15 instance delivers the device
                        // info built from the request details.
                        cameraDownloadManager2.lastTimestamp = 3145728L;
                        cameraDownloadManager2.lastBytes = 1L;
                        cameraDownloadManager2.ptpSession = sonyCameraDevice;
                        HttpCameraInfo stillSizeSettings = new HttpCameraInfo(requestBuilder);
                        sonyCameraDevice.host.postToMain(new ActionRunnable2(sonyCameraDevice, stillSizeSettings, errorSink, (byte) 15));
                    }
                }
                // Runs on every path through case 4, so a session from an earlier connection is
                // also asked isReady() when setup is skipped or fails.
                RemoteDeviceInterface cameraDevice = cameraDownloadManager2.ptpSession;
                if (cameraDevice != null) {
                    cameraDevice.isReady();
                    return;
                }
                return;
            case 5:
                CameraDownloadManager cameraDownloadManager4 = (CameraDownloadManager) this.first;
                String key = (String) this.second;
                String value = (String) this.third;
                // Iterates over a copy of the listeners, so a listener that adds or removes
                // listeners during onMessage does not disturb this loop.
                Iterator listeners = new Vector(cameraDownloadManager4.listeners).iterator();
                while (listeners.hasNext()) {
                    ((DeviceEventListener) listeners.next()).onMessage(key, value);
                }
                return;
            case 6:
                CameraDownloadManager cameraDownloadManager5 = (CameraDownloadManager) this.first;
                byte[] bArr = (byte[]) this.second;
                CameraEventListener cameraEventListener = (CameraEventListener) this.third;
                // The descriptor gives the data type and whether the property can be set now.
                PropertyDescriptor propertyInfo = new PropertyDescriptor(bArr);
                cameraDownloadManager5.onPropertyDesc(propertyInfo, cameraEventListener);
                return;
            case 7:
                ConnectActivity connectActivity = (ConnectActivity) this.first;
                String ssid = (String) this.second;
                String password = (String) this.third;
                // Switches the screen to manual mode first, as if the user had tapped that radio
                // button, then records the event and checks the Wi-Fi state.
                CompoundButton compoundButton = connectActivity.radioManual;
                if (compoundButton != null) {
                    compoundButton.setChecked(true);
                    connectActivity.onRadioButtonClicked(connectActivity.radioManual);
                }
                connectActivity.app.logTrackEvent("Connect", "nfc_wifi");
                WifiManager wifiManager = (WifiManager) connectActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.isWifiEnabled()) {
                    // From API 29 the code does not call setWifiEnabled and only shows a toast;
                    // below that it turns Wi-Fi on itself.
                    if (Build.VERSION.SDK_INT >= 29) {
                        connectActivity.showToast(0, connectActivity.getString(R.string.toast_no_wifi));
                    } else {
                        wifiManager.setWifiEnabled(true);
                    }
                } else {
                    flag = false;
                }
                connectActivity.connectToSsid(ssid, password, wifiManager, flag, true);
                return;
            case 9:
                GridActivity gridActivity = (GridActivity) this.first;
                Result result = (Result) this.second;
                Uri uri = (Uri) this.third;
                gridActivity.onDownloadDirectoryResult(result, uri);
                return;
            case 10:
                GridActivity gridActivity2 = (GridActivity) this.first;
                FileEntry fileEntry = (FileEntry) this.second;
                Bitmap bitmap = (Bitmap) this.third;
                try {
                    // Overwrites the entry's file with the bitmap as JPEG at quality 90; any
                    // exception ends the case silently, with no result reported.
                    OutputStream openOutputStream = gridActivity2.getContentResolver().openOutputStream(Uri.fromFile(fileEntry.file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, openOutputStream);
                    openOutputStream.flush();
                    openOutputStream.close();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 11:
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) this.first;
                Bitmap bitmap2 = (Bitmap) this.second;
                ImageMetadata imageMetadata = (ImageMetadata) this.third;
                int position = ImageViewerActivity.DEFAULT_POSITION;
                // Fills the metadata's combined and per-channel histogram arrays from the bitmap
                // first, so the update posted next to the UI handler sees them filled.
                CameraDownloadManager.computeHistogram(bitmap2, imageMetadata.thumbHistogramFull, imageMetadata.thumbHistogramRed, imageMetadata.thumbHistogramGreen, imageMetadata.thumbHistogramBlue, new ViewerCallback(imageViewerActivity, (byte) 0));
                imageViewerActivity.uiHandler.post(new ViewerUpdateRunnable(imageViewerActivity, imageMetadata, (byte) 0));
                return;
            case 12:
                SonyCameraDevice sonyCameraDevice2 = (SonyCameraDevice) this.first;
                String choiceKey = (String) this.second;
                ArrayList<String> choices = (ArrayList) this.third;
                // Passes the choice list to the manager under a fixed list id.
                sonyCameraDevice2.host.setChoiceList((short) 13, choiceKey, choices);
                return;
            case 13:
                SonyCameraDevice sonyCameraDevice3 = (SonyCameraDevice) this.first;
                ArrayList<String> firstChoices = (ArrayList) this.second;
                ArrayList<String> secondChoices = (ArrayList) this.third;
                CameraDownloadManager cameraDownloadManager6 = sonyCameraDevice3.host;
                StillSizeSettings stillSizeSettings2 = sonyCameraDevice3.stillSize;
                // Without still-size settings both lists are ignored. Otherwise the settings
                // value, a string pair, supplies the keys for two fixed list ids: its first string
                // goes with firstChoices and its second with secondChoices.
                if (stillSizeSettings2 != null) {
                    cameraDownloadManager6.setChoiceList((short) 16, ((StringPair) stillSizeSettings2.value).first, firstChoices);
                    cameraDownloadManager6.setChoiceList((short) 17, ((StringPair) sonyCameraDevice3.stillSize.value).second, secondChoices);
                    return;
                }
                return;
            case 14:
                SonyCameraDevice sonyCameraDevice4 = (SonyCameraDevice) this.first;
                ErrorSink errorSink2 = (ErrorSink) this.second;
                CameraDeviceDetails requestBuilder2 = (CameraDeviceDetails) this.third;
                // Completes case 4's chain by passing the device details' friendly name, as a
                // String, to onConnected with the flag false.
                sonyCameraDevice4.host.onConnected(errorSink2, (String) requestBuilder2.friendlyName, false);
                return;
            case 15:
                SonyCameraDevice sonyCameraDevice5 = (SonyCameraDevice) this.first;
                CameraInfo stillSizeSettings3 = (CameraInfo) this.second;
                ErrorSink errorSink3 = (ErrorSink) this.third;
                sonyCameraDevice5.host.onDeviceInfo(stillSizeSettings3, errorSink3);
                return;
            // Cases 16 and 17 do the same thing: the session's host is cast to the download
            // manager and given the device info.
            case 16:
                CameraSession2 cameraSession2 = (CameraSession2) this.first;
                CameraInfo typedHolder2 = (CameraInfo) this.second;
                ErrorSink errorSink4 = (ErrorSink) this.third;
                ((CameraDownloadManager) cameraSession2.host).onDeviceInfo(typedHolder2, errorSink4);
                return;
            case 17:
                CameraSession2 cameraSession22 = (CameraSession2) this.first;
                CameraInfo appHelper = (CameraInfo) this.second;
                ErrorSink errorSink5 = (ErrorSink) this.third;
                ((CameraDownloadManager) cameraSession22.host).onDeviceInfo(appHelper, errorSink5);
                return;
            default:
                BroadcastHandler broadcastHandler = (BroadcastHandler) this.first;
                Context context = (Context) this.second;
                Intent intent = (Intent) this.third;
                // While the handler is paused, the broadcast is dropped rather than queued for
                // later.
                if (!broadcastHandler.paused) {
                    broadcastHandler.onReceive(context, intent);
                    return;
                }
                return;
        }
    }
}
