/*
 * Bundles two untyped operands with a byte selector so one Runnable class can carry many unrelated
 * jobs to a handler or thread. run() reads kind, casts first and second to the types that branch
 * expects, and then does that job. Several branches only pass work on by posting further
 * runnables. For example, the share flow has kind 16 schedule kind 17 of this same class one
 * second later. Each kind must be paired with operands of matching types, or run() fails with
 * ClassCastException, and every kind without its own case falls to the default branch.
 */
package unnamed;

import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.StrictMode;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.R;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class DispatchRunnable implements Runnable
{
    /**
     * Selects the branch that run() takes; any value without its own case goes to the default
     * branch.
     */
    public final byte kind;
    /**
     * The runtime types of these operands depend on kind: kind 8 expects a WifiDeviceSearch and a
     * DiscoveredCamera, and kind 15 expects a GridActivity and a list of files.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores the operands without checks; the arguments come in the order first, second, then
     * kind.
     */
    public DispatchRunnable(Object first, Object second,byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        switch(kind) {
            // On a connection timeout, this logs the name taken from the second operand and closes
            // the first operand's connection. After 50 ms it posts a GattActionRunnable of kind 6
            // to the connection's handler, then clears timeoutTask so the finished timeout is no
            // longer referenced.
            case 4: {
                BleConnection connection = (BleConnection) first;
                Object[] args = new Object[]{((BleConnection) second).getName()};
                AppLog.logger.error("connection timout, disconnecting '%s'", args);
                connection.closeConnection();
                connection.handler.postDelayed(new GattActionRunnable(connection, (byte) 6), 50L);
                connection.timeoutTask = null;
                return;
            }
            // The property description read by DeviceTask2 28 is stored and listeners hear of it.
            case 5: {
                CameraDownloadManager manager = (CameraDownloadManager) first;
                CameraErrorCodes codes = (CameraErrorCodes) this.second;

                // Copies every byte from offset 0 up to length() and parses them as one
                // descriptor.
                PropertyDescriptor info = new PropertyDescriptor(codes.getBytes(0, codes.length()));

                manager.onPropertyDesc(info, null);
                return;
            }
            case 8: {
                WifiDeviceSearch search = (WifiDeviceSearch) this.first;
                DiscoveredCamera found = (DiscoveredCamera) this.second;

                // Scanning stops first, before any connection attempt, whichever of the two paths
                // below is taken.
                search.stopScan();
                CameraDeviceDetails request = found.deviceDetails;
                CameraClient client = search.callback;

                // A non-null deviceDetails means the camera was found with an HTTP description, so
                // the connection is made from that description; otherwise it is made from the raw
                // address and mode.
                if (request != null) {
                    ConnectActivity activity = client.activity;
                    activity.app.logInfoEvent("Found Device Http", (String) request.location);
                    CameraDownloadManager manager = activity.connection;
                    // Both paths act only when a connection manager exists and is not yet
                    // connected; otherwise the discovery is only logged.
                    if (manager != null && !manager.connected) {
                        activity.updateConnectionState(R.string.title_connecting, "");
                        CameraDownloadManager current = activity.connection;
                        ErrorSink connectionHolder = activity.ipCallback;
                        // connected is checked again on the manager re-read from the activity
                        // before the kind 4 ActionRunnable2, carrying the description and the
                        // activity's ipCallback, is posted to its handler.
                        if (!current.connected) {
                            current.handler.post(new ActionRunnable2(current, request, connectionHolder, (byte)4));
                        }
                    }
                } else {
                    InetAddress address = found.address;
                    int mode = found.mode;
                    ConnectActivity activity = client.activity;
                    activity.app.logInfoEvent("Found Device Wifi", address.toString());
                    CameraDownloadManager manager = activity.connection;
                    if (manager != null && !manager.connected) {
                        activity.updateConnectionState(R.string.title_connecting, "");
                        // Connects with the address and mode reported by the scan, reusing the
                        // activity's ipCallback.
                        activity.connectToIp(address, mode, activity.ipCallback, false);
                    }
                }
                return;
            }
            case 9: {
                WifiDeviceSearch search = (WifiDeviceSearch) this.first;
                String ssid = (String) second;

                // Picks the network name to show and stores it in search.ssid: the hotspot label
                // when the device is its own access point, the passed ssid when Wi-Fi is on and
                // usable, and an empty string on every other branch.
                boolean wifiApEnabled = search.wifiApControl.isWifiApEnabled();
                if (wifiApEnabled) {
                    String hotspot = search.ssid = search.callback.activity.getString(R.string.mobile_hotspot);
                    search.callback.setStatus(R.string.searching, hotspot);
                } else if (search.wifiManager.isWifiEnabled()) {
                    search.ssid = ssid;
                    search.callback.log("Network", ssid);
                    // The permission and VPN checks come before the name check, so even a valid
                    // ssid is cleared when either of them blocks the search.
                    if (search.callback.needsPermission()) {
                        search.ssid = "";
                        CameraClient client = search.callback;
                        client.setStatus(R.string.searching, client.activity.getString(R.string.permission_required));
                    } else if (WifiDeviceSearch.isVpnActive(search.callback.activity)) {
                        search.ssid = "";
                        CameraClient client = search.callback;
                        client.setStatus(0, client.activity.getString(R.string.isVpn));
                    } else {
                        String current = search.ssid;
                        // A usable name must be non-empty, must not be the literal "<unknown
                        // ssid>" and must not start with "0x". For example, "Camera_5G" passes,
                        // while "" or "<unknown ssid>" clears the name.
                        if (current != null && current.length() != 0 && !search.ssid.equals("<unknown ssid>") && !search.ssid.startsWith("0x")) {
                            search.callback.setStatus(R.string.searching, search.ssid);
                        } else {
                            search.ssid = "";
                            // With no usable name, shouldStopSearching chooses between status 0
                            // and the searching status; both show the no-Wi-Fi text.
                            boolean stop = search.shouldStopSearching();
                            CameraClient client = search.callback;
                            if (stop) {
                                client.setStatus(0, client.activity.getString(R.string.no_wifi));
                            } else {
                                client.setStatus(R.string.searching, client.activity.getString(R.string.no_wifi));
                            }
                        }
                    }
                } else {
                    search.ssid = "";
                    CameraClient client = search.callback;
                    // With Wi-Fi switched off, this reports status 0 with the wifi_off text.
                    client.setStatus(0, client.activity.getString(R.string.wifi_off));
                }
                return;
            }
            case 10: {
                WifiScanListener listener = (WifiScanListener) this.first;
                ScanResult result = (ScanResult) this.second;

                String ssid = result.SSID;
                String capabilities = result.capabilities;
                WifiDeviceSearch search = listener.search;
                // Nothing happens once the activity is finishing or when the scan result has no
                // capabilities string; otherwise scanned is set before either connect path runs.
                if (!search.callback.activity.isFinishing() && capabilities != null) {
                    search.scanned = true;
                    // Capabilities are upper-cased with the English locale so the WEP and WPA
                    // match does not depend on the device locale; for example "[wpa2-psk-ccmp]"
                    // counts as secured.
                    Locale locale = Locale.ENGLISH;
                    // open networks connect directly, secured ones ask for a password
                    if (!capabilities.toUpperCase(locale).contains("WEP") && !capabilities.toUpperCase(locale).contains("WPA")) {
                        // An open network connects with an empty password.
                        listener.connect("", ssid, capabilities);
                    } else {
                        Dialog dialog = search.wifiDialog;
                        // A new dialog is built only when none is showing, so repeated scan
                        // results for secured networks do not stack dialogs; while one is up, the
                        // result is dropped.
                        if (dialog == null || !dialog.isShowing()) {
                            Dialog wifiDialog = new Dialog(search.callback.activity, R.style.DialogTheme);
                            search.wifiDialog = wifiDialog;
                            wifiDialog.setContentView(R.layout.dialog_connect_wifi);
                            search.wifiDialog.setCanceledOnTouchOutside(false);

                            String title;
                            // If building the title fails, the error is logged and an empty title
                            // is used, so the dialog still opens.
                            try {
                                title = search.callback.activity.getResources().getString(R.string.connect_to, "");
                            } catch (Exception e) {
                                search.callback.log("Exception", e.getMessage());
                                title = "";
                            }

                            search.wifiDialog.setTitle(title);
                            TextView ssidView = (TextView)search.wifiDialog.findViewById(R.id.textSSID1);
                            ssidView.setText(search.callback.activity.getResources().getString(R.string.connect_to, ssid));
                            StillSizeSettings settings = new StillSizeSettings(search.callback.activity,(byte)9);
                            EditText passwordText = (EditText)search.wifiDialog.findViewById(R.id.textPassword);
                            // The password field is prefilled from the settings stored under
                            // "pwd_" plus the ssid, and stays empty when nothing was saved.
                            passwordText.setText(settings.getString("pwd_" + ssid, ""));
                            // The editor-action, key and OK listeners all receive the same field,
                            // settings, ssid, capabilities and dialog, so each acts on the same
                            // entry.
                            passwordText.setOnEditorActionListener(new EditorActionListener(listener, passwordText, settings, ssid, capabilities, wifiDialog));
                            passwordText.setOnKeyListener(new KeyListener2(listener, passwordText, settings, ssid, capabilities, wifiDialog));
                            passwordText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            passwordText.setSingleLine(true);
                            passwordText.setCustomSelectionActionModeCallback(new SelectionCallback());
                            Button okButton = (Button)search.wifiDialog.findViewById(R.id.okButton);
                            okButton.setOnClickListener(new ConnectClickListener(listener, passwordText, settings, ssid, capabilities, wifiDialog));
                            Button cancelButton = (Button)search.wifiDialog.findViewById(R.id.cancelButton);
                            // The cancel listener receives only the scan listener and kind 1, not
                            // the dialog.
                            cancelButton.setOnClickListener(new CancelClickListener(listener,(byte)1));
                            search.wifiDialog.show();
                            search.callback.log("show wifi dialog", ssid);
                        }
                    }
                }
                return;
            }
            case 14: {
                GridActivity activity = (GridActivity) this.first;
                Intent intent = (Intent) this.second;

                Uri data = intent.getData();
                long totalSize = 0L;

                Result result;
                try {
                    // sum the sizes of all selected items before checking the target directory
                    Iterator iterator = activity.bulkHandles.iterator();
                    while (iterator.hasNext()) {
                        Integer handle = (Integer)iterator.next();
                        // A null handle in bulkHandles throws here, and the catch below turns that
                        // into the failure result.
                        Objects.requireNonNull(handle);
                        ObjectInfo info = (ObjectInfo)activity.session.photoInfos.get(handle);
                        // Handles without a cached ObjectInfo add nothing; for example, sizes 1000
                        // and 2500 plus one unknown handle give a totalSize of 3500.
                        if (info != null) {
                            totalSize += info.getFileSize();
                        }
                    }
                    result = activity.app.checkFreeSpace(data, totalSize);
                } catch (Throwable e) {
                    result = new Result(false, "Unable to access download directory.");
                }

                // The result and the target Uri go back to the activity's handler as an
                // ActionRunnable2 of kind 9.
                activity.handler.post(new ActionRunnable2(activity, result, data, (byte)9));
                return;
            }
            case 15: {
                GridActivity activity = (GridActivity) this.first;
                ArrayList<File> files = (ArrayList<File>) this.second;

                try {
                    Iterator<File> iterator = files.iterator();
                    // Each file becomes its own FileRunnable of kind 0 on the activity's handler;
                    // an exception stops the posting of the remaining files and is only printed.
                    while (iterator.hasNext()) {
                        File file = iterator.next();
                        activity.handler.post(new FileRunnable(file, (byte)0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 16: {
                ResultCallback2 callback = (ResultCallback2) this.first;
                File file = (File)this.second;

                int position = ImageViewerActivity.DEFAULT_POSITION;

                ImageViewerActivity activity = (ImageViewerActivity) callback.first;

                Bitmap bitmap = (Bitmap)callback.second;
                ObjectInfo info = (ObjectInfo)callback.third;
                int defaultPosition = ImageViewerActivity.DEFAULT_POSITION;
                // tempFile is stored even when it is null, so the kind 17 step reads whatever this
                // step produced.
                activity.tempFile = file;
                // Both a file and a bitmap are required. The file is marked for deletion when the
                // VM exits, and kind 17 builds the share intent 1000 ms later.
                if (file != null && bitmap != null) {
                    file.deleteOnExit();
                    activity.uiHandler.postDelayed(new DispatchRunnable(activity, info, (byte)17), 1000L);
                } else {
                    // On failure, the progress dialog closes, sharing is cleared and
                    // invalidateOptionsMenu makes Android rebuild the options menu.
                    activity.dismissProgressDialog();
                    activity.sharing = false;
                    activity.invalidateOptionsMenu();
                }
                return;
            }
            case 17: {
                ImageViewerActivity activity = (ImageViewerActivity) this.first;
                ObjectInfo info = (ObjectInfo) this.second;

                int position = ImageViewerActivity.DEFAULT_POSITION;
                File file = activity.tempFile;
                // If the temporary file is missing by this point, no chooser opens and only the
                // progress dialog is dismissed.
                if (file != null && file.exists()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    Log.d("GridActivity", "file path: " + activity.tempFile.getPath());
                    // The content Uri is built with the package name as the FileProvider
                    // authority.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), activity.tempFile);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    if (uri != null) {
                        intent.setClipData(new ClipData("Shared Images", new String[]{"image/*"},
                                new ClipData.Item(uri)));
                    }
                    // every possible share target needs read access to the file
                    for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        activity.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.SUBJECT", info.getFileName());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser is started for a result with request code 1010.
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getResources().getText(R.string.share_chooser_title)), 1010);
                }
                // The progress dialog is dismissed on both paths.
                activity.dismissProgressDialog();
                return;
            }
            case 20: {
                LiveViewLayoutListener listener = (LiveViewLayoutListener) first;
                float[] point = (float[]) second;

                LiveViewActivity activity = listener.presenter.activity;
                // point holds x at index 0 and y at index 1, and the focus frame moves there with
                // the third argument set to true.
                float x = point[0];
                float y = point[1];
                ArrayList points = LiveViewActivity.staticItems;
                activity.moveFocusFrame(x, y, true);

                return;
            }
            case 21: {
                CanonShootingControls controls = (CanonShootingControls) this.first;
                RetryOnFailureCallback callback = (RetryOnFailureCallback) this.second;

                // Kinds 21 and 23 post the values 2 and 1 to property -28375, and kinds 24 and 25
                // send command -28376 with parameters 2,2 and 1,1. Each of them does nothing when
                // controls.camera is null.
                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.postValue((short)-28375, 2, callback, true);
                }

                return;
            }
            case 22: {
                CanonShootingControls controls = (CanonShootingControls) this.first;
                Runnable task = (Runnable) this.second;

                // The delay given to runAfterDelay is getMinValue() plus 200; for example, a
                // minimum of 300 gives 500.
                controls.runAfterDelay(controls.getMinValue() + 200, task);

                return;
            }
            case 23: {
                CanonShootingControls controls = (CanonShootingControls) this.first;
                RetryOnFailureCallback callback = (RetryOnFailureCallback) this.second;
                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.postValue((short)-28375, 1, callback, true);
                }

                return;
            }
            case 24: {
                CanonShootingControls controls = (CanonShootingControls) first;
                RetryOnFailureCallback callback = (RetryOnFailureCallback) second;

                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.sendCommandWithParams((short)-28376, 2, 2, callback, true);
                }

                return;
            }
            case 25: {
                CanonShootingControls controls = (CanonShootingControls) first;
                RetryOnFailureCallback callback = (RetryOnFailureCallback) second;
                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.sendCommandWithParams((short)-28376, 1, 1, callback, true);
                }

                return;
            }
            case 26: {
                CameraModel controls = (CameraModel) this.first;
                CameraEventListener message = (CameraEventListener) this.second;

                // Kinds 26 and 27 both send command -28376 with parameters 2 and 1 through a
                // CameraModel's camera, and skip the send when that camera is null.
                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.sendCommandWithParams((short)-28376, 2, 1, message, true);
                }

                return;
            }
            case 27: {
                CameraModel controls = (CameraModel) this.first;
                CameraEventListener argument = (CameraEventListener) this.second;

                CameraDownloadManager camera = controls.camera;
                if (camera != null) {
                    camera.sendCommandWithParams((short)-28376, 2, 1, argument, true);
                }

                return;
            }
            case 28: {
                NikonShootingSettings settings = (NikonShootingSettings) this.first;
                Runnable task = (Runnable) this.second;

                CameraDownloadManager camera = settings.camera;
                // Only a connected camera gets the work. pending is set to true before the
                // CallbackRouter of kind 7 is posted, so the flag is already set when that router
                // runs.
                if (camera != null && camera.connected) {
                    settings.pending = true;
                    camera.postCallbackBackground(new CallbackRouter(settings, task, (byte)7));
                }

                return;
            }
            default: {
                CameraDownloadManager camera = (CameraDownloadManager) this.first;
                CameraEventListener2 listener = (CameraEventListener2) this.second;

                // Every kind without its own case lands here, including 0 to 3, 6, 7, 11 to 13, 18
                // and 19; a null camera drops the listener.
                if (camera != null) {
                    camera.postCallbackBackground(listener);
                }
                return;
            }
        }
    }
}
