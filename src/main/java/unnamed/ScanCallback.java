/*
 * Forwards results of a typed-IP connection to the connect screen's ipCallback and trial statuses
 * to its wifiCallback. connectingIp is cleared on success, failure and cancel, the three ways an
 * attempt ends, and left as it is on camera info or disconnect.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Results for the connect screen: a connection tried with a typed IP address (the manual
 * attempt ends, the outcome goes to the screen's connect handler), and trial statuses fetched
 * from the trial server (they go to the screen's trial handler).
 */
public final class ScanCallback implements ErrorSink, TrialListener {
    public final ConnectActivity activity;

    public ScanCallback(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(String name) {
        // Cleared before forwarding, so the handler already sees the attempt as over.
        activity.connectingIp = false;
        activity.ipCallback.onConnected(name);
    }

    @Override
    public void onConnectFailed(String message) {
        activity.connectingIp = false;
        activity.ipCallback.onConnectFailed(message);
    }

    @Override
    public void onCameraInfo(CameraInfo info) {
        activity.ipCallback.onCameraInfo(info);
    }

    @Override
    public void onDisconnected() {
        activity.ipCallback.onDisconnected();
    }

    @Override
    public void onCancelled() {
        activity.connectingIp = false;
        activity.ipCallback.onCancelled();
    }

    @Override
    public void onTrialStatus(int status, long secondsLeft) {
        // Trial statuses go to the Wi-Fi handler, not to ipCallback, and do not touch
        // connectingIp.
        activity.wifiCallback.onTrialStatus(status, secondsLeft);
    }
}
