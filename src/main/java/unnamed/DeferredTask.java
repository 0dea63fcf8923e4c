/*
 * Runs one of many small deferred actions on a single target object, picked by a byte code. The
 * code selects which cast is applied to the target and what is done with it: restarting Bluetooth
 * discovery, dismissing dialogs, notifying listeners, deleting files, fading in an image, toggling
 * an overlay, or posting a camera request. The type and target are fixed at construction, so a
 * target whose class does not match its code fails with ClassCastException only when run. Any code
 * without its own case falls to the default branch, which treats the target as a
 * RetryOnFailureCallback.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.widget.ImageView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.ImageViewerActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

public final class DeferredTask implements Runnable {
    /**
     * Selects the branch in run; codes 2, 3, 7 to 9, 11, 14 to 17, 20 to 23 and 25 to 27 have
     * their own cases, and every other value takes the default.
     */
    public final byte type;
    /**
     * Object the chosen action works on; its class must match what the branch for the type casts
     * it to.
     */
    public final Object target;

    public DeferredTask(Object target, byte type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public final void run() {
        byte type = this.type;
        Object target = this.target;
        switch (type) {
            case 2:
                BluetoothAdapter bluetoothAdapter = (BluetoothAdapter) target;
                // Cancelling a scan that is already running before startDiscovery makes each run
                // begin a fresh scan. If no scan is running, it just starts one.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                bluetoothAdapter.startDiscovery();
                return;
            case 3:
                ((AlertDialog) target).dismiss();
                return;
            case 7:
                ((CameraEventListener) target).onResponse((short) 8193);
                return;
            case 8:
                ((CameraEventListener) target).onResponse((short) 8193);
                return;
            case 9:
                ((CarouselLayoutManager) target).requestLayout();
                return;
            case 11:
                ((Activity) target).invalidateOptionsMenu();
                return;
            case 14:
                Dialog dialog = (ProgressDialog) target;
                dialog.dismiss();
                return;
            case 15:
                // The SSID is cleared, the search dialog is dismissed if one exists, and the
                // dialog is set to null. Filters are then switched back on, so a later search
                // starts from this reset state.
                WifiDeviceSearch wifiDeviceSearch = ((NetworkStateReceiver) target).tracker;
                wifiDeviceSearch.updateSsid("");
                Dialog searchDialog = wifiDeviceSearch.dialog;
                if (searchDialog != null) {
                    searchDialog.dismiss();
                }
                wifiDeviceSearch.dialog = null;
                wifiDeviceSearch.ignoreFilters = false;
                return;
            case 16:
                ((Dialog) target).dismiss();
                return;
            case 17:
                ((NetworkAvailabilityCallback) target).owner.state.refresh();
                return;
            case 20:
                ((Refreshable) target).refresh();
                return;
            case 21:
                // Null entries are skipped and the result of delete is ignored. An exception stops
                // the loop. For example, if the third of five entries is not a File, the
                // ClassCastException is caught and entries four and five are left in place.
                ArrayList files = (ArrayList) target;
                try {
                    int fileCount = files.size();
                    int fileIndex = 0;
                    while (fileIndex < fileCount) {
                        Object entry = files.get(fileIndex);
                        fileIndex++;
                        File file = (File) entry;
                        if (file != null) {
                            file.delete();
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 22:
                ((GridCellAdapter) target).activity.started = true;
                return;
            case 23:
                ImageView imageView = (ImageView) target;
                int defaultPosition = ImageViewerActivity.DEFAULT_POSITION;
                // Animates from 0 to 1 over 250 ms. The listener built with code 3 applies each
                // animated value to the image view.
                ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1);
                fadeAnimator.addUpdateListener(new ImageFadeListener(imageView, (byte) 3));
                fadeAnimator.setDuration(250L);
                fadeAnimator.start();
                return;
            case 25:
                LiveViewActivity liveViewActivity = ((LiveViewTicker) target).activity;
                // 0 and 8 are View.VISIBLE and View.GONE, so the overlay is shown only while
                // shouldShowOverlay holds.
                liveViewActivity.overlayView.setVisibility(liveViewActivity.shouldShowOverlay() ? 0 : 8);
                return;
            case 26:
                RetryOnFailureCallback singleRangeCallback = (RetryOnFailureCallback) target;
                CameraDownloadManager singleRangeManager = singleRangeCallback.host.camera;
                // With no camera attached, nothing is posted and the task ends quietly. Case 27
                // differs only in passing 2, 2 instead of 1, 1.
                if (singleRangeManager != null) {
                    singleRangeManager.postRange((short) -28376, 1, 1, singleRangeCallback, true);
                    return;
                }
                return;
            case 27:
                RetryOnFailureCallback doubleRangeCallback = (RetryOnFailureCallback) target;
                CameraDownloadManager doubleRangeManager = doubleRangeCallback.host.camera;
                if (doubleRangeManager != null) {
                    doubleRangeManager.postRange((short) -28376, 2, 2, doubleRangeCallback, true);
                    return;
                }
                return;
            default:
                RetryOnFailureCallback valueCallback = (RetryOnFailureCallback) target;
                CameraDownloadManager valueManager = valueCallback.host.camera;
                if (valueManager != null) {
                    // The callback is passed along with the request, so the manager reports back
                    // through it.
                    valueManager.postValue((short) -28375, 1, valueCallback, true);
                    return;
                }
                return;
        }
    }
}
