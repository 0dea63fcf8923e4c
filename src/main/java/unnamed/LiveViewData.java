/*
 * An immutable record of one live view frame, filled once by the constructor: the bitmap and
 * whether the image changed, focus frames with the sensor size, left and right levels with their
 * maxima, roll values, four histograms, the focus point with its done flag, and the zoom value.
 * The histogram arrays and the bitmap are stored as passed, not copied, so changes made through
 * the caller's references show through.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One decoded live view frame: the image and what the camera sent with it. Levels of -1 and null
 * histograms mean the camera sent none.
 */
public class LiveViewData {
    public final Bitmap bitmap;
    public final boolean imageChanged;
    public final ArrayList<FrameInfo> focusFrames;
    public final int sensorWidth;
    public final int sensorHeight;
    public final int levelLeft;
    public final int levelRight;
    public final int maxLeft;
    public final int maxRight;
    public final int rollH;
    public final int rollV;
    public final int[] histogramFull;
    public final int[] histogramRed;
    public final int[] histogramGreen;
    public final int[] histogramBlue;
    public final int focusX;
    public final int focusY;
    public final boolean focusDone;
    public final int zoomValue;

    public LiveViewData(Bitmap bitmap, boolean imageChanged, ArrayList<FrameInfo> focusFrames, int sensorWidth, int sensorHeight,
            int levelLeft, int levelRight, int maxLeft, int maxRight, int rollH, int rollV, int[] histogramFull,
            int[] histogramRed, int[] histogramGreen, int[] histogramBlue, int focusX, int focusY, boolean focusDone,
            int zoomValue) {
        this.bitmap = bitmap;
        this.imageChanged = imageChanged;
        // A null list becomes an empty one, so focusFrames is never null and can always be
        // iterated.
        this.focusFrames = focusFrames != null ? focusFrames : new ArrayList<FrameInfo>();
        this.sensorWidth = sensorWidth;
        this.sensorHeight = sensorHeight;
        this.levelLeft = levelLeft;
        this.levelRight = levelRight;
        this.maxLeft = maxLeft;
        this.maxRight = maxRight;
        this.rollH = rollH;
        this.rollV = rollV;
        this.histogramFull = histogramFull;
        this.histogramRed = histogramRed;
        this.histogramGreen = histogramGreen;
        this.histogramBlue = histogramBlue;
        this.focusX = focusX;
        this.focusY = focusY;
        this.focusDone = focusDone;
        this.zoomValue = zoomValue;
    }
}
