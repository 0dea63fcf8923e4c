/*
 * Turns dispatcher state changes into the visibility of the two Bluetooth action views. The change
 * is posted to the UI thread, where views must be touched.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Shows the Bluetooth actions of the connect screen ("connect Wi-Fi", "send location") while a
 * camera is connected over Bluetooth (dispatcher state 10).
 */
public final class WifiReadyListener implements DispatcherStateListener {
    public static final int STATE_CONNECTED = 10;
    public final ConnectActivity activity;

    public WifiReadyListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onState(int state) {
        activity.runOnUiThread(() -> {
            // When Bluetooth is not the chosen connection type nothing changes, so the views keep
            // whatever visibility they already had.
            if (activity.isFinishing() || !activity.radioBluetooth.isChecked())
                return;
            // Every state other than 10 hides both views. For example, state 9, reached after the
            // Wi-Fi request in the pairing test, hides them again.
            int visibility = state == STATE_CONNECTED ? View.VISIBLE : View.GONE;
            activity.bluetoothConnectWifiView.setVisibility(visibility);
            activity.bluetoothSendLocationView.setVisibility(visibility);
        });
    }
}
