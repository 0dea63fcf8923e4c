/*
 * Wraps one result as a Runnable so it can be run later, with the constructor chosen by the kind
 * of receiver. The constructor fixes kind, target and payload. run() then casts target back by
 * kind: kind 1 calls a BitmapCallback with index and bitmap, kind 5 forwards the viewer activity
 * and its Result, and every other kind calls a CameraEventListener with the stored code. All
 * fields are final, so the object carries the same result however late it runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

/**
 * Delivers a result on the main thread: a camera response code to a CameraEventListener (kinds 2
 * and 3 success, kind 4 a failed transfer, or an explicit code), a cached preview to a
 * BitmapCallback, or a download result to the viewer.
 */
public final class CallbackRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object payload;
    public final int index;
    /**
     * The response code for the listener kinds; the bitmap and viewer kinds store 0 and never read
     * it.
     */
    public final short code;

    public CallbackRunnable(CameraEventListener callback, byte kind) {
        this.kind = kind;
        this.target = callback;
        this.payload = null;
        this.index = -1;
        // 8193 (0x2001) is OK; a transfer that failed without a camera answer reports 0x2002,
        // General Error.
        this.code = kind == 4 ? (short) 8194 : (short) 8193;
    }

    public CallbackRunnable(CameraEventListener callback, short code) {
        this.kind = 2;
        this.target = callback;
        this.payload = null;
        this.index = -1;
        // Kind 2 sends run() to the default branch, which passes this caller-given code on
        // unchanged.
        this.code = code;
    }

    public CallbackRunnable(CameraDownloadManager manager, int index, Bitmap bitmap, BitmapCallback listener, byte kind) {
        this.kind = 1;
        this.target = listener;
        this.payload = bitmap;
        this.index = index;
        this.code = 0;
    }

    public CallbackRunnable(ImageViewerActivity activity, Result result, int index, Uri uri, byte kind) {
        this.kind = 5;
        this.target = activity;
        this.payload = result;
        this.index = index;
        this.code = 0;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((BitmapCallback) target).onBitmap(index, (Bitmap) payload);
                return;
            case 5:
                // Kind 5 runs a DispatchRunnable2 of kind 6 inline on the current thread instead
                // of posting it.
                new DispatchRunnable2(target, index, payload, (byte) 6).run();
                return;
            default:
                // A null listener means no answer was wanted, so the code is dropped.
                if (target != null) {
                    ((CameraEventListener) target).onResponse(code);
                }
                return;
        }
    }
}
