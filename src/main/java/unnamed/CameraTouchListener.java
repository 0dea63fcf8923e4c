/*
 * Passes live-view touches on in one of two ways chosen by the mode byte. Mode 0 feeds each event
 * to the activity's touch detector unless touches are blocked, always hands it to a TouchHandler
 * target, and consumes it. Any other mode hands it to a GestureDetector target only while a camera
 * is attached, live view runs and gestures are enabled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.util.ArrayList;

public final class CameraTouchListener implements View.OnTouchListener {
    // Selects which touch behaviour this listener implements.
    public final byte mode;
    public final LiveViewActivity activity;
    /**
     * In mode 0 this is a TouchHandler and in any other mode a GestureDetector; the cast in
     * onTouch fails if the type does not match the mode.
     */
    public final Object target;

    public CameraTouchListener(LiveViewActivity liveViewActivity, Object obj, byte b) {
        this.mode = b;
        this.activity = liveViewActivity;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        byte b = this.mode;
        Object obj = this.target;
        LiveViewActivity liveViewActivity = this.activity;
        switch (b) {
            case 0:
                TouchHandler touchHandler = (TouchHandler) obj;
                ArrayList arrayList = LiveViewActivity.staticItems;
                if (!liveViewActivity.touchBlocked) {
                    liveViewActivity.touchDetector.onTouchEvent(motionEvent);
                }
                touchHandler.onTouch(v, motionEvent);
                return true;
            default:
                GestureDetector gestureDetector = (GestureDetector) obj;
                ArrayList arrayList2 = LiveViewActivity.staticItems;
                if (liveViewActivity.camera != null && liveViewActivity.liveViewRunning && liveViewActivity.gesturesEnabled) {
                    if (gestureDetector.onTouchEvent(motionEvent)) {
                        return true;
                    }
                    // On release, schedule a delayed update of the live view.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP && liveViewActivity.updateOnRelease) {
                        liveViewActivity.handler.postDelayed(new LiveViewUpdater(liveViewActivity, (byte) 1), 500);
                    }
                }
                // Returning false leaves events the detector did not take to the view's own
                // handling.
                return false;
        }
    }
}
