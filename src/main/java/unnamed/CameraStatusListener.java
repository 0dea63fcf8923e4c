/*
 * Reacts to the status code of a camera operation. A status of 8193 does nothing. Any other status
 * shows an error through GridActivity on the live view activity. It then posts a follow-up task on
 * that activity's handler after 250 ms, and the index given at construction goes into that task.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.GridActivity;
import com.ralrovik.cameraconnectcast.LiveViewActivity;

public final class CameraStatusListener implements CameraEventListener {
    public final int index;
    public final byte mode;
    public final LiveViewActivity activity;

    /**
     * The mode byte is fixed here, so one listener instance always schedules the same kind of
     * follow-up task.
     */
    public CameraStatusListener(LiveViewActivity liveViewActivity, int i, byte mode) {
        this.mode = mode;
        this.index = i;
        this.activity = liveViewActivity;
    }

    @Override // unnamed.CameraEventListener
    public final void onResponse(short status) {
        byte b = this.mode;
        int i = this.index;
        LiveViewActivity liveViewActivity = this.activity;
        // Modes 0, 1 and 2 map to IndexedTask codes 7, 8 and 10. Any other mode, for example 5,
        // falls to the default branch and posts DispatchTask code 3.
        switch (b) {
            case 0:
                if (status != 8193) {
                    GridActivity.showResponseError(liveViewActivity, status);
                    liveViewActivity.handler.postDelayed(new IndexedTask(this, i, (byte) 7), 250L);
                    return;
                }
                return;
            case 1:
                if (status != 8193) {
                    GridActivity.showResponseError(liveViewActivity, status);
                    liveViewActivity.handler.postDelayed(new IndexedTask(this, i, (byte) 8), 250L);
                    return;
                }
                return;
            case 2:
                if (status != 8193) {
                    GridActivity.showResponseError(liveViewActivity, status);
                    liveViewActivity.handler.postDelayed(new IndexedTask(this, i, (byte) 10), 250L);
                    return;
                }
                return;
            default:
                if (status != 8193) {
                    GridActivity.showResponseError(liveViewActivity, status);
                    liveViewActivity.handler.postDelayed(new DispatchTask(this, i, (byte) 3), 250L);
                    return;
                }
                return;
        }
    }
}
