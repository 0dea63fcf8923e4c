/*
 * Reacts to the system's scan-results broadcast for WifiDeviceSearch, reading its flags and Wi-Fi
 * manager and posting the chosen network to the activity's UI thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi scan results while the search looks for a camera's own network: the first network whose
 * name marks it as a camera's (see WifiDeviceSearch.isSsidEligible, which is false for those)
 * is offered for joining, with a password dialog for a secured one.
 */
public final class SearchResultReceiver extends BroadcastReceiver {
    public final WifiDeviceSearch search;

    public SearchResultReceiver(WifiDeviceSearch search) {
        this.search = search;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are left alone, and so is every broadcast that comes while the search
        // has ended, ignores filters or is already marked scanned.
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()) || !search.searching || search.ignoreFilters || search.scanned)
            return;
        List<ScanResult> results;
        // Reading the results can throw SecurityException when the needed permission is missing;
        // the broadcast is then dropped.
        try {
            results = search.wifiManager.getScanResults();
        } catch (SecurityException e) {
            return;
        }
        for (ScanResult result : results) {
            String ssid = result.SSID;
            if (ssid != null && !ssid.isEmpty() && !search.isSsidEligible(ssid)) {
                search.callback.activity.runOnUiThread(
                        new DispatchRunnable(new WifiScanListener(search), result, (byte) 10));
                // Stops at the first match, so one broadcast offers at most one network even if
                // several qualify; networks with a null or empty SSID are skipped.
                return;
            }
        }
    }
}
