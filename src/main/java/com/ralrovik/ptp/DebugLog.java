/*
 * Writes one double to the Android debug log under the fixed tag PTP, formatted by String.valueOf,
 * e.g. 0.5 or NaN.
 */
package com.ralrovik.ptp;

import android.util.Log;

/**
 * Debug output of the PTP library: writes a value to the debug log.
 */
public final class DebugLog {
    private static final String TAG = "PTP";

    private DebugLog() {
    }

    public static void log(double value) {
        Log.d(TAG, String.valueOf(value));
    }
}
