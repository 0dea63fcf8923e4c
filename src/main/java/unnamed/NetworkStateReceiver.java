/*
 * Reacts to Wi-Fi, connectivity, hotspot and location-provider broadcasts by updating a shared
 * WifiDeviceSearch. Mode 0 refreshes the tracked SSID and then notifies the tracker or reschedules
 * its search. Any other mode refreshes the SSID and rebinds the network with unbindNetwork
 * followed by bindWifiNetwork. The tracker's connectivityWatched, apStateWatched and
 * wifiStateWatched flags each let one event of their kind pass without a notification, and that
 * event clears the flag, except for the hotspot case noted below.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Chooses the branch in onReceive: 0 selects the notifying handler, and every other value
     * selects the rebinding one.
     */
    public final byte mode;
    public final WifiDeviceSearch tracker;

    public NetworkStateReceiver(WifiDeviceSearch tracker, byte mode) {
        this.mode = mode;
        this.tracker = tracker;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        byte mode = this.mode;
        WifiDeviceSearch tracker = this.tracker;
        // Every path in case 0 ends in a return, so it never falls through into default.
        switch (mode) {
            case 0:
                String action = intent.getAction();
                if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    // Only a Wi-Fi NetworkInfo extra is handled; a missing extra or another
                    // network type ends the call.
                    if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        return;
                    }
                    if (networkInfo.isConnected()) {
                        WifiManager wifiManager = tracker.wifiManager;
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        // A null SSID from getCurrentSsid leaves the tracker unchanged.
                        String currentSsid = tracker.getCurrentSsid(wifiManager, connectionInfo);
                        if (currentSsid != null) {
                            tracker.updateSsid(currentSsid);
                            // A set connectivityWatched flag swallows this one change: the flag is
                            // cleared and nothing is logged or notified.
                            if (tracker.connectivityWatched) {
                                tracker.connectivityWatched = false;
                                return;
                            } else {
                                tracker.callback.log("Network changed", currentSsid);
                                tracker.notifyOnUiThread();
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        // On a Wi-Fi disconnect the network is unbound and bound to Wi-Fi again,
                        // and then the SSID is set to empty.
                        tracker.unbindNetwork();
                        tracker.bindWifiNetwork();
                        tracker.updateSsid("");
                        return;
                    }
                } else {
                    // ssidMissing records, before updateSsid runs, whether the tracker had no
                    // SSID, and it feeds the delay choice below.
                    boolean ssidMissing = true;
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        if (tracker.ssid != null) {
                            ssidMissing = false;
                        }
                        NetworkInfo networkInfo2 = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                        if (networkInfo2 != null) {
                            // A VPN's SSID is read even when not connected.
                            if (networkInfo2.getType() == ConnectivityManager.TYPE_VPN) {
                                tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                            } else if (networkInfo2.isConnected()) {
                                tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                            } else {
                                tracker.updateSsid("");
                            }
                            // When the flag is set, the change is not logged; the search is
                            // rescheduled instead of the tracker being notified.
                            if (tracker.connectivityWatched) {
                                tracker.connectivityWatched = false;
                                // Example: if an SSID was known before this event and is null or
                                // empty after it, the delay is 5000; if ssid was null before, the
                                // delay is 100 whatever the new value.
                                String ssid = tracker.ssid;
                                // wait longer when an SSID was known before but is empty now
                                tracker.scheduleSearch((ssid == null || ssid.length() <= 0) && !ssidMissing ? 5000 : 100);
                                return;
                            }
                            tracker.callback.log("Network changed");
                            tracker.notifyOnUiThread();
                            return;
                        }
                        // A missing networkInfo extra ends the call without touching the SSID.
                        return;
                    } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                        int intExtra = intent.getIntExtra("wifi_state", -1);
                        int intExtra2 = intent.getIntExtra("previous_wifi_state", -1);
                        // The interface name comes from the namespaced extra first, and from the
                        // plain key only when that extra is absent; a non-null name overwrites
                        // lastSsid.
                        String stringExtra = intent.getStringExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME");
                        if (stringExtra == null) {
                            stringExtra = intent.getStringExtra("wifi_ap_interface_name");
                        }
                        if (stringExtra != null) {
                            tracker.lastSsid = stringExtra;
                        }
                        // A set apStateWatched flag, a missing state (defaulted to -1) or state 14
                        // is only logged. The flag is cleared only for states other than 13 and
                        // 11. So state 12 with the flag set clears it, while state 13 keeps the
                        // flag for the next event.
                        if (tracker.apStateWatched || intExtra < 0 || intExtra == 14) {
                            tracker.callback.log("ignoreFirstMobileState", Strings.join(intExtra, intExtra2, "", " "));
                            if (intExtra != 13 && intExtra != 11) {
                                tracker.apStateWatched = false;
                                return;
                            }
                            return;
                        } else {
                            tracker.callback.log("hotspot enabled changed", Strings.join(intExtra, intExtra2, "", " "));
                            // Outside that case, only states 13 and 11 notify the tracker; other
                            // values are just logged.
                            if (intExtra == 13 || intExtra == 11) {
                                tracker.notifyOnUiThread();
                            }
                            return;
                        }
                    } else if ("android.location.PROVIDERS_CHANGED".equals(action)) {
                        tracker.callback.log("Location Providers Changed");
                        tracker.notifyOnUiThread();
                        return;
                    } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                        // As with the other flags, one Wi-Fi state event is swallowed while this
                        // flag is set.
                        if (tracker.wifiStateWatched) {
                            tracker.wifiStateWatched = false;
                            return;
                        }
                        tracker.callback.log("wifi enabled changed");
                        // With Wi-Fi off, the tracker's searchPaused is reset, its callback gets
                        // updateState(false, false), and a Retry built from this receiver with 15
                        // is posted to its handler.
                        if (!tracker.wifiManager.isWifiEnabled()) {
                            tracker.searchPaused = false;
                            tracker.callback.updateState(false, false);
                            tracker.handler.post(new Retry(this, (byte) 15));
                            return;
                        }
                        tracker.notifyOnUiThread();
                        return;
                    } else {
                        return;
                    }
                }
            // Here events lead to an SSID refresh and to rebinding with unbindNetwork then
            // bindWifiNetwork; no path notifies the tracker or schedules a search.
            default:
                String action2 = intent.getAction();
                if ("android.net.wifi.STATE_CHANGE".equals(action2)) {
                    NetworkInfo networkInfo3 = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    if (networkInfo3 == null || networkInfo3.getType() != ConnectivityManager.TYPE_WIFI) {
                        return;
                    }
                    if (networkInfo3.isConnected()) {
                        WifiManager wifiManager2 = tracker.wifiManager;
                        WifiInfo connectionInfo2 = wifiManager2.getConnectionInfo();
                        String currentSsid = tracker.getCurrentSsid(wifiManager2, connectionInfo2);
                        if (currentSsid != null) {
                            tracker.updateSsid(currentSsid);
                            tracker.callback.log("Network changed", currentSsid);
                            tracker.unbindNetwork();
                            tracker.bindWifiNetwork();
                            return;
                        }
                        return;
                    }
                    // A Wi-Fi disconnect only clears the SSID here, without rebinding.
                    tracker.updateSsid("");
                    return;
                } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action2)) {
                    NetworkInfo networkInfo4 = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    if (networkInfo4 != null) {
                        if (networkInfo4.getType() == ConnectivityManager.TYPE_VPN) {
                            tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                        } else if (networkInfo4.isConnected()) {
                            tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                        } else {
                            tracker.updateSsid("");
                        }
                        // Only a connected Wi-Fi network triggers a rebind; VPN and other types
                        // just update the SSID.
                        if (networkInfo4.isConnected() && networkInfo4.getType() == ConnectivityManager.TYPE_WIFI) {
                            tracker.callback.log("Network changed");
                            tracker.unbindNetwork();
                            tracker.bindWifiNetwork();
                            return;
                        }
                        return;
                    }
                    return;
                } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action2)) {
                    int intExtra3 = intent.getIntExtra("wifi_state", -1);
                    int intExtra4 = intent.getIntExtra("previous_wifi_state", -1);
                    // The same swallowing rule applies as in mode 0, but the interface name is not
                    // read. An accepted change rebinds instead of notifying, whatever the state
                    // value.
                    if (tracker.apStateWatched || intExtra3 < 0 || intExtra3 == 14) {
                        tracker.callback.log("ignoreFirstMobileState", Strings.join(intExtra3, intExtra4, "", " "));
                        if (intExtra3 != 13 && intExtra3 != 11) {
                            tracker.apStateWatched = false;
                            return;
                        }
                        return;
                    }
                    tracker.callback.log("hotspot enabled changed", Strings.join(intExtra3, intExtra4, "", " "));
                    tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                    tracker.unbindNetwork();
                    tracker.bindWifiNetwork();
                    return;
                } else if ("android.location.PROVIDERS_CHANGED".equals(action2)) {
                    tracker.callback.log("Location Providers Changed");
                    tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                    tracker.unbindNetwork();
                    tracker.bindWifiNetwork();
                    return;
                } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action2)) {
                    // A set wifiStateWatched flag consumes this event; otherwise the SSID is
                    // refreshed and the network is rebound.
                    if (tracker.wifiStateWatched) {
                        tracker.wifiStateWatched = false;
                        return;
                    }
                    tracker.callback.log("wifi enabled changed");
                    tracker.wifiManager.isWifiEnabled();
                    tracker.updateSsid(tracker.wifiManager.getConnectionInfo().getSSID());
                    tracker.unbindNetwork();
                    tracker.bindWifiNetwork();
                    return;
                } else {
                    return;
                }
        }
    }
}
