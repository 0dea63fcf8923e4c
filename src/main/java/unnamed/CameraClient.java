/*
 * Gives the Wi-Fi search a narrow view of ConnectActivity, in which every method forwards to the
 * activity or to its app's logging, so the search never touches views itself. Status and scan
 * state redraw views and the options menu. State changes are logged as Connect events before the
 * status line is redrawn, and other messages go out as Wifi events or info pairs. onCheckTrial
 * redraws the menu, licence text and drawer header once a purchase query has finished.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * The connect screen as seen by the Wi-Fi search: status line, permission state and logging. It
 * also refreshes the licence views when a purchase query finished.
 */
public final class CameraClient implements TrialCallback {
    public final ConnectActivity activity;
    /**
     * The same activity; older callers name it owner.
     */
    public final ConnectActivity owner;

    public CameraClient(ConnectActivity activity) {
        this.activity = activity;
        this.owner = activity;
    }

    /**
     * Reading the SSID needs location permission: fine location from API 29, coarse on 27 and 28.
     */
    public boolean needsPermission() {
        if (Build.VERSION.SDK_INT < 27)
            return false;
        // For example API 28 checks ACCESS_COARSE_LOCATION and API 30 ACCESS_FINE_LOCATION.
        String permission = Build.VERSION.SDK_INT >= 29
                ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION;
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void setStatus(int resId, String message) {
        activity.updateConnectionState(resId, message);
    }

    /**
     * Shows the scan progress row while a Wi-Fi scan runs.
     */
    public void updateState(boolean paused, boolean scanning) {
        // The row may not be inflated, hence the null check; the menu is invalidated either way so
        // its items follow the new state.
        if (activity.wifiScanView != null)
            activity.wifiScanView.setVisibility(scanning && !paused ? View.VISIBLE : View.GONE);
        activity.invalidateOptionsMenu();
    }

    /**
     * A change of the search's permission state: logged, and the status line redrawn.
     */
    public void notifyState(String state) {
        activity.app.logTrackEvent("Connect", state);
        activity.updateWifiStatus();
    }

    /**
     * A fact about the found camera (e.g. its mDNS service name), kept as analytics user property.
     */
    public void setProperty(String name, String value) {
        activity.app.logProperty(name, value);
    }

    public void log(String message) {
        activity.app.logTrackEvent("Wifi", message);
    }

    public void log(String name, String value) {
        activity.app.logInfoEvent(name, value);
    }

    /**
     * The purchase query after the purchase screen finished: the licence views are redrawn.
     */
    @Override
    public void onCheckTrial() {
        activity.invalidateOptionsMenu();
        activity.updateLicenseText();
        activity.updateDrawerHeader();
    }
}
