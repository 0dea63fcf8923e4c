/*
 * Renders one texture through an ImageFilter on a GLSurfaceView. Callers on other threads queue GL
 * work with runOnDraw, and onDrawFrame drains that queue before it draws, so texture uploads and
 * filter swaps happen on the GL thread. The quad held in cube is resized whenever the surface size
 * or the image size changes. textureId stays -1 until the first bitmap arrives.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a bitmap through an ImageFilter. Work for the GL thread is queued with runOnDraw and done
 * at the start of the next frame. scaleType 1 crops the image to fill the output, 0 fits it.
 */
public final class FilterRenderer implements GLSurfaceView.Renderer {
    /**
     * Corners of the quad, in the order bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Texture coordinates for the same corners with the vertical axis flipped, so the first bitmap
     * row lands at the top.
     */
    public static final float[] TEXTURE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    public ImageFilter filter;
    public final LinkedList<Runnable> drawQueue = new LinkedList<>();
    public final FloatBuffer cube = floatBuffer(CUBE);
    public final FloatBuffer textureCoordinates = floatBuffer(TEXTURE);
    /**
     * -1 means no texture yet; setImageBitmap generates one on first use and destroyFilter sets it
     * back to -1.
     */
    public int textureId = -1;
    public int outputWidth;
    public int outputHeight;
    public int imageWidth;
    public int imageHeight;
    public int scaleType;

    public FilterRenderer(ImageFilter filter) {
        this.filter = filter;
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // GL needs a direct buffer in native byte order, at 4 bytes per float; position 0 makes
        // reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // The filter is initialised only once the GL context exists.
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.program);
        // Recomputes the quad for the new output size; this does nothing until an image has been
        // set.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued work runs in order, under the lock and before drawing, so a bitmap queued before
        // this frame appears in it.
        synchronized (drawQueue) {
            while (!drawQueue.isEmpty()) {
                drawQueue.removeFirst().run();
            }
        }
        filter.draw(textureId, cube, textureCoordinates);
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (drawQueue) {
            drawQueue.addLast(runnable);
        }
    }

    /**
     * Calls GLES20 directly, so it needs the GL thread; the old filter is released only when it
     * differs, so setting the same filter again just initialises it again.
     */
    public void setFilter(ImageFilter newFilter) {
        ImageFilter old = filter;
        filter = newFilter;
        if (old != null && old != newFilter) {
            old.release();
        }
        filter.init();
        GLES20.glUseProgram(filter.program);
    }

    /**
     * Loads the bitmap as the texture (on the GL thread); with recycle the bitmap is freed after.
     */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        int[] textures = new int[1];
        // The texture id is generated once and reused, so each later bitmap replaces the contents
        // of the same texture.
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the bitmap at mip level 0; the width and height are read before any recycle.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        if (recycle) {
            bitmap.recycle();
        }
        adjustImageScaling();
    }

    /**
     * Scales the drawn quad to the image's aspect ratio inside the output: cropped (scaleType 1)
     * or fitted.
     */
    public void adjustImageScaling() {
        // A zero size means the surface or the image is not known yet, so the quad keeps its
        // previous corners.
        if (outputWidth == 0 || outputHeight == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Example: output 1000x500 and image 400x400 give ratios 2.5 and 1.25. Crop takes the max,
        // 2.5, so x is 1.0 and y is 2.0 and the quad overflows vertically. Fit takes the min,
        // 1.25, so x is 0.5 and y is 1.0.
        float ratio = Math.max(outputWidth / (float) imageWidth, outputHeight / (float) imageHeight);
        if (scaleType != 1) {
            ratio = Math.min(outputWidth / (float) imageWidth, outputHeight / (float) imageHeight);
        }
        float x = imageWidth * ratio / outputWidth;
        float y = imageHeight * ratio / outputHeight;
        // clear resets position and limit before the new corners go in, and position(0) readies
        // the buffer for drawing.
        cube.clear();
        cube.put(new float[]{-x, -y, x, -y, -x, y, x, y}).position(0);
    }

    /**
     * Frees the filter's program and the texture (on the GL thread).
     */
    public void destroyFilter() {
        // Needs the GL thread. The texture is deleted only if one was made, and resetting to -1
        // lets a later setImageBitmap make a new one.
        filter.release();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
