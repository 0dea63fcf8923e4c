/*
 * Passes each reported tag and message unchanged to the app's logInfoEvent; logging is its only
 * action.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.CCC;

/**
 * The application's own listener on the camera session: messages the session reports are logged
 * as analytics info events.
 */
public final class PtpEventListener implements DeviceEventListener {
    public final CCC app;

    public PtpEventListener(CCC app) {
        this.app = app;
    }

    @Override
    public void onMessage(String tag, String message) {
        app.logInfoEvent(tag, message);
    }
}
