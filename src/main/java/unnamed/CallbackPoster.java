/*
 * One Runnable class serves several posted jobs, keyed by kind. It casts owner and value to the
 * types each kind needs; flag is read only by kind 8.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Posted work with an owner and a value, chosen by kind: 8 hands a bitmap to a FilterRenderer on
 * the GL thread, 9 (PendingActionFragment's capture) runs the task once the camera's queue is done (CallbackRouter 9).
 */
public final class CallbackPoster implements Runnable {
    public final Object owner;
    public final Object value;
    public final byte kind;
    /**
     * Passed to setImageBitmap for kind 8; the three-argument constructor sets it to false.
     */
    public final boolean flag;

    public CallbackPoster(Object owner, Object value, byte kind, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    public CallbackPoster(Object owner, Object value, byte kind) {
        this(owner, value, kind, false);
    }

    @Override
    public final void run() {
        switch (kind) {
            // Runs on whatever thread this was posted to, so kind 8 must be posted to the
            // renderer's GL thread.
            case 8:
                ((FilterRenderer) owner).setImageBitmap((Bitmap) value, flag);
                return;
            case 9: {
                // After the capture's answer: the task runs once the camera's queued commands are
                // done (CallbackRouter 9), with the fragment pending meanwhile.
                PendingActionFragment fragment = (PendingActionFragment) owner;
                CameraDownloadManager camera = fragment.camera;
                // With no camera, or a disconnected one, nothing is queued and pending is left
                // unchanged, so the task does not run.
                if (camera != null && camera.connected) {
                    fragment.pending = true;
                    camera.postCallbackBackground(new CallbackRouter(this, (Runnable) value, (byte) 9));
                }
                return;
            }
            default:
                // Other kinds belong to their callers' areas.
                return;
        }
    }
}
