/*
 * Thumbnail ImageView with a static, lazily computed limit on bitmap size, read from the EGL
 * configurations and kept in maxSize for the rest of the process.
 */
package com.ralrovik.commonlib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Image view of a thumbnail. It also tells the largest bitmap that a view can draw, which bounds
 * the size that full images are decoded to.
 */
public class ThumbImageView extends AppCompatImageView {
    /**
     * Used when the graphics driver cannot be asked.
     */
    public static final int DEFAULT_MAX_SIZE = 2048;
    /**
     * 0 until the first getMaxBitmapSize call; afterwards always positive.
     */
    public static int maxSize;

    public ThumbImageView(Context context) {
        super(context);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The largest drawable bitmap as {width, height, pixels}: the largest surface the EGL
     * configurations offer (a hardware-drawn bitmap must fit one texture), else 2048 x 2048.
     */
    public static synchronized int[] getMaxBitmapSize() {
        if (maxSize == 0) {
            int size = 0;
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                int[] count = new int[1];
                // A first call with no array only fills count, which then sizes the array for the
                // second call.
                egl.eglGetConfigs(display, null, 0, count);
                EGLConfig[] configs = new EGLConfig[count[0]];
                egl.eglGetConfigs(display, configs, count[0], count);
                int[] value = new int[1];
                for (int i = 0; i < count[0]; i++) {
                    egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                    // The largest pbuffer width over all configurations becomes the limit.
                    size = Math.max(size, value[0]);
                }
                egl.eglTerminate(display);
            } catch (Throwable e) {
                size = 0;
            }
            maxSize = size > 0 ? size : DEFAULT_MAX_SIZE;
        }
        // A new array is built on each call, so callers cannot alter the cache; with 2048 it is
        // {2048, 2048, 4194304}.
        return new int[]{maxSize, maxSize, maxSize * maxSize};
    }
}
