/*
 * Holds a WifiManager and asks it for the hotspot state through a reflective call, so a null
 * manager or any failure of the call reads as off.
 */
package com.ralrovik.commonlib.helper;

import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads the state of the phone's Wi-Fi hotspot. WifiManager keeps isWifiApEnabled() hidden, so it
 * is called by reflection; where that fails the hotspot counts as off.
 */
public final class WifiApControl {
    public final WifiManager wifiManager;

    public WifiApControl(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public boolean isWifiApEnabled() {
        if (wifiManager == null)
            return false;
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            // A null result fails when unboxed to boolean, and the catch turns that into false as
            // well.
            return (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }
}
