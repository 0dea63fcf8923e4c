/*
 * One Runnable runs twice. On a background thread it fills the four 256-bin arrays, then posts
 * itself to the handler. On that second run, finding full already set, it hands the arrays to the
 * histogram view. The arrays double as the phase flag, so running an instance again would only
 * show the same frame's arrays again.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Computes the histogram of a live view frame on a background thread and shows it; a bitmap made
 * only for this (transformed) is recycled afterwards.
 */
public final class ProcessRunnable implements Runnable {
    public final LiveViewHandler handler;
    public final Bitmap bitmap;
    public final boolean transformed;
    public int[] full;
    public int[] red;
    public int[] green;
    public int[] blue;

    public ProcessRunnable(LiveViewHandler handler, Bitmap bitmap, boolean transformed) {
        this.handler = handler;
        this.bitmap = bitmap;
        this.transformed = transformed;
    }

    @Override
    public final void run() {
        if (full == null) {
            full = new int[256];
            red = new int[256];
            green = new int[256];
            blue = new int[256];
            if (!bitmap.isRecycled()) {
                // The supplied check turns false once the activity is finishing, which
                // computeHistogram can use to stop early.
                CameraDownloadManager.computeHistogram(bitmap, full, red, green, blue, () -> !handler.activity.isFinishing());
            }
            // Only a bitmap made for this histogram is recycled; the frame on screen must stay
            // usable.
            if (transformed) {
                bitmap.recycle();
            }
            handler.handler.post(this);
            return;
        }
        // second run, on the main thread
        if (handler.activity.histogramView != null) {
            handler.activity.histogramView.setHistogramFull(full);
            handler.activity.histogramView.setHistogramRed(red);
            handler.activity.histogramView.setHistogramGreen(green);
            handler.activity.histogramView.setHistogramBlue(blue);
        }
    }
}
