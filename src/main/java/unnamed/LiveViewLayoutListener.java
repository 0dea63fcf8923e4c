/*
 * A one-shot global layout callback that sizes the live image area, sizes and places the focus
 * frame, and redraws overlays once the live image view has been laid out and a camera is attached.
 * The focus point comes from the callback's focusX and focusY in sensor coordinates. It is scaled
 * into the view, moved to the frame's corner when the camera needs that, and mapped through
 * overlayMatrix. When the focus point is unknown, the frame is moved from the view centre 1500 ms
 * later.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

public final class LiveViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final float scale;

    public final LiveViewData callback;

    public final LiveViewHandler presenter;

    public LiveViewLayoutListener(LiveViewHandler presenter, float scale, LiveViewData callback) {
        this.scale = scale;
        this.callback = callback;
        this.presenter = presenter;
    }

    @Override
    public final void onGlobalLayout() {
        LiveViewHandler presenter = this.presenter;
        LiveViewActivity activity = presenter.activity;
        // Without a camera it returns before removing itself, so it stays registered and runs
        // again on the next layout.
        if (activity.camera == null) {
            return;
        }
        // Removes itself so that later layout passes do not redo this setup.
        activity.liveImageView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        // Image height is the view width divided by scale: width 1080 and scale 1.5 give 720. For
        // a view 1920 high, the top offset centres the image at (1920-720)/2 = 600 and is never
        // negative.
        activity.liveImageHeight = (float) activity.liveImageView.getWidth() / this.scale;
        activity.liveViewTopOffset = Math.max(0f,
                                   ((float) activity.liveImageView.getHeight() - activity.liveImageHeight) / 2f);
        activity.lastRotation = -1f;
        boolean delayed = false;
        if (activity.camera.hasFocusFrame()) {
            // The frame is the image size divided by the camera's divisor: with divisor 10 the
            // 1080 by 720 image gives a 108 by 72 frame.
            activity.focusFrameWidth = (int) ((float) activity.liveImageView.getWidth() / activity.camera.getFocusFrameDivisor());
            activity.focusFrameHeight = (int) (activity.liveImageHeight / activity.camera.getFocusFrameDivisor());
            RelativeLayout.LayoutParams bitmapLayoutParams =
                    new RelativeLayout.LayoutParams(activity.focusFrameWidth, activity.focusFrameHeight);
            // Rules 9 and 10 are RelativeLayout.ALIGN_PARENT_LEFT and ALIGN_PARENT_TOP, so the
            // frame is anchored top-left and moved from there.
            bitmapLayoutParams.addRule(9);
            bitmapLayoutParams.addRule(10);
            activity.focusFrame.setLayoutParams(bitmapLayoutParams);
            final float[] point = new float[2];
            point[0] = (float) activity.liveImageView.getWidth() / 2f;
            point[1] = (float) activity.liveImageView.getHeight() / 2f;
            int x = this.callback.focusX;
            int y = this.callback.focusY;
            // Without a known focus position the frame is placed later at the view centre
            if (x >= 0 && y >= 0) {
                // x is scaled by view width over sensor width, so x 3000 on a 6000-wide sensor in
                // a 1080-wide view gives 540; y is scaled by image height, not view height.
                point[0] = (float) (x * activity.liveImageView.getWidth()) / activity.sensorWidth;
                point[1] = y * activity.liveImageHeight / activity.sensorHeight;
            } else {
                delayed = true;
            }
            if (activity.camera.usesCenterCoordinates()) {
                // For these cameras, half the frame size, cut to whole pixels, is subtracted so
                // the point becomes the frame's top-left corner.
                point[0] -= (float) ((int) ((float) activity.focusFrameWidth / 2f));
                point[1] -= (float) ((int) ((float) activity.focusFrameHeight / 2f));
            }
            activity.overlayMatrix.mapPoints(point);
            if (delayed) {
                // The mapped point is passed to a DispatchRunnable posted 1500 ms later instead of
                // moving the frame now.
                activity.handler.postDelayed(new DispatchRunnable(this, point, (byte) 20), 1500L);
            } else {
                activity.moveFocusFrame(point[0], point[1], false);
            }
        }
        // Focus frames and overlays are redrawn even when the camera has no focus frame.
        presenter.drawFocusFrames(this.callback);
        activity.invalidateOverlays();
    }
}
