/*
 * Maps each outcome callback of a connection attempt onto the connect screen. Every ending first
 * clears usbConnecting, and all but onDisconnected also clear connectingIp. Success logs the name,
 * stops the Wi-Fi connector and opens GridActivity; failure, disconnect and cancel all end in
 * restoreSearch, which either restarts the Wi-Fi search or refreshes the status line.
 */
package unnamed;

import android.content.Intent;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.GridActivity;

/**
 * The end of every connection attempt of the connect screen (Wi-Fi search, typed address, USB):
 * a camera that connected opens the grid of its images; a failed or cancelled attempt brings the
 * screen back to its search state.
 */
public final class ConnectResultHandler implements ErrorSink {
    public final ConnectActivity activity;

    public ConnectResultHandler(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(String name) {
        activity.usbConnecting = false;
        activity.connectingIp = false;
        activity.app.logInfoEvent("Connected", name);
        activity.stopWifiConnector();
        // The options menu is rebuilt here and in restoreSearch so its items follow the connecting
        // flags that were just cleared.
        activity.invalidateOptionsMenu();
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, GridActivity.class));
        }
    }

    @Override
    public void onCameraInfo(CameraInfo info) {
        if (info != null && info.isValid()) {
            activity.app.logInfoEvent("Camera", info.getManufacturer() + " " + info.getModel());
        }
    }

    /**
     * An empty message means the attempt ended without a known reason.
     */
    @Override
    public void onConnectFailed(String message) {
        activity.usbConnecting = false;
        activity.connectingIp = false;
        // A null or empty message skips the toast, but the screen is restored either way.
        if (message != null && !message.isEmpty()) {
            activity.showToast(1, message);
        }
        restoreSearch();
    }

    @Override
    public void onDisconnected() {
        activity.usbConnecting = false;
        restoreSearch();
    }

    @Override
    public void onCancelled() {
        activity.usbConnecting = false;
        activity.connectingIp = false;
        restoreSearch();
    }

    /**
     * Back to the state before the attempt: the status line, the buttons, and in automatic mode
     * the Wi-Fi search.
     */
    private void restoreSearch() {
        // Callbacks that arrive after the activity started finishing, or before ready is set,
        // change nothing.
        if (activity.isFinishing() || !activity.ready)
            return;
        activity.invalidateOptionsMenu();
        if (activity.radioAutomatic != null && activity.radioAutomatic.isChecked()) {
            activity.startWifiSearch();
        } else {
            activity.updateWifiStatus();
        }
    }
}
