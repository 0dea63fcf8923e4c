/*
 * A single Runnable whose type byte picks one of several jobs on a LiveViewActivity: hiding the
 * overlay, finishing a pending capture, updating the recording clock, posting a CountdownRunnable
 * to the camera, or a keep-alive ping. The clock and keep-alive branches post work again through
 * the activity's handler, so they repeat until their flags turn off. Every branch reads and writes
 * the activity's fields directly.
 */
package unnamed;

import android.view.View;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

public final class LiveViewTicker implements Runnable
{
    public final byte                type;
    public final LiveViewActivity    activity;


    /*
        CONSTRUCTOR
     */
    public LiveViewTicker(final LiveViewActivity activity, final byte type) {
        this.type       =       type;
        this.activity   =   activity;
    }


    /**
     *  Combined Runnables for LiveViewActivity
     */
    @Override
    public final void run() {
        final LiveViewActivity a;
        a = activity;

        switch (type) {
        case 0:
            a.overlayShown = false;
            int n = 1;
            // In mode value 4 the panel is not shown again after the overlay hides.
            if (a.modeValues[a.modeIndex] == 4) {
                n = 0;
            }
            // 4 is View.INVISIBLE.
            a.overlayView.setVisibility(4);
            a.connection.clearProperty((short)-251);
            if (n != 0 && !a.isPanelHidden()) {
                a.panelView.setVisibility(View.VISIBLE);
            }
            return;
        case 1:
            // The flag is cleared before the connection checks, so each pending capture is handled
            // once and the shutter is re-enabled even when no capture starts.
            if (!a.capturePending) {
                return;
            }
            a.capturePending = false;
            a.shutterButton.setEnabled(true);
            if (a.camera == null || a.connection == null || !a.connection.connected) {
                return;
            }
            if (!a.liveViewRunning) {
                return;
            }
            a.camera.startCapture();
            return;
        case 2:
            // Elapsed whole seconds are split into minutes and seconds, each padded to two digits;
            // for example, 75 s shows 01:15, and minutes above 99 print with more digits.
            long millis = (System.currentTimeMillis() - a.recordingStartTime) / 1000L;
            long n2 = millis / 60L;
            long n3 = millis % 60L;
            final StringBuilder source = n2 < 10L ? new StringBuilder("0") : new StringBuilder("");
            final StringBuilder sb = source.append(n2);
            final StringBuilder destination = n3 < 10L ? new StringBuilder("0") : new StringBuilder("");
            final StringBuilder duration = destination.append(n3);
            a.recordingTimeView.setText((CharSequence) ExceptionFactory.concat(sb.toString(), ":", duration.toString()));
            if (a.recording) {
                // While recording is true, recordingTimer is posted again every 499 ms; once it
                // turns false, the clock stops updating.
                a.handler.postDelayed((Runnable)a.recordingTimer, 499L);
            }
            return;

        case 3:
            if (a.camera != null) {
                a.camera.postTask(new CountdownRunnable(this, (byte)0));
            }
            break;
        default:
            // This is the keep-alive branch for any type other than 0 to 3. It stops when
            // keepAlive is off or the activity is finishing, and it stops without rescheduling
            // when camera or connection is null.
            if (!a.keepAlive || a.isFinishing()) {
                return;
            }
            if (a.camera != null && a.connection != null) {
                if (!a.connection.connected) {
                    // While disconnected it only checks again after 10 s; while the shutter is
                    // held it checks after 1 s instead of sending.
                    a.handler.postDelayed((Runnable)this, 10000L);
                    return;
                }
                if (a.shutterButton.isPressed()) {
                    a.handler.postDelayed((Runnable)this, 1000L);
                    return;
                }
                // When connected and the shutter is not held, a DeferredTask is queued and the
                // next ping is scheduled 10 s later.
                a.connection.enqueue(new DeferredTask(this, (byte)25));
                a.handler.postDelayed((Runnable)this, 10000L);
            }
            break;
        }
    }
}
