package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Color;
import android.view.View;

import com.ralrovik.cameraconnectcast.PhotoBoothActivity;

/**
 * The photo booth's live image: each frame is shown (mirrored when prefFlipPb is set, so people
 * see themselves as in a mirror) and the next one is asked for while live view runs.
 */
public final class LiveViewFrameReceiver implements LiveViewListener {
    public final PhotoBoothActivity activity;

    public LiveViewFrameReceiver(PhotoBoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCameraReady() {
        return activity.ready;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isLiveViewEnabled() {
        return activity.liveViewActive && activity.resumed;
    }

    @Override
    public boolean isPortraitMode() {
        return false;
    }

    @Override
    public void onLiveViewFrame(LiveViewData frame) {
        PhotoBoothActivity activity = this.activity;
        if (!isLiveViewEnabled() || activity.isFinishing()) {
            return;
        }
        if (frame != null && frame.bitmap != null) {
            Bitmap bitmap = frame.bitmap;
            if (activity.flipPreview) {
                Matrix mirror = new Matrix();
                mirror.preScale(-1.0f, 1.0f);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
            }
            activity.liveImageButton.setBackgroundColor(Color.BLACK);
            activity.liveImageButton.setImageBitmap(bitmap);
            if (!activity.awaitingImage && !activity.awaitingThumb) {
                activity.loadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
        activity.camera.postLiveView(new LiveViewFrame(this, activity.liveImageButton.getWidth(), activity.liveImageButton.getHeight()));
    }
}
