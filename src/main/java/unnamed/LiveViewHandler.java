/*
 * Turns each live-view frame from the camera into what the LiveViewActivity shows. It updates
 * meters at once, sizes the image view on the first frame or after a size change, optionally runs
 * the selected filter through an offscreen OpenGL ES 2 pbuffer, and picks a quarter-turn rotation
 * from the roll. When needed it rebuilds the image, overlay and touch matrices, then places the
 * focus frames and chooses a light or dark overlay theme from sampled brightness. Nearly all state
 * lives on the activity and is shared between these steps. drawFocusFrames depends on the sensor
 * size, matrices and offsets that the earlier steps store there. Each frame ends by posting a
 * FrameRunnable on this object's handler, with a delay chosen from connection load.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.opengl.EGL14;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;
import com.ralrovik.cameraconnectcast.LiveViewActivity;
import com.ralrovik.cameraconnectcast.R;

import java.nio.IntBuffer;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public final class LiveViewHandler implements LiveViewListener {

    /**
     * Time of the last feature-flag message posted near the end of onLiveViewFrame; keeps those
     * posts at least 5000 ms apart.
     */
    public long lastCheckTime;
    public final LiveViewActivity activity;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object; onLiveViewFrame schedules its FrameRunnable here.
     */
    public final Handler handler = new Handler();
    /**
     * Starts at -1 so the first live bitmap always counts as a size change and forces the layout
     * pass.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * Refreshed in onLiveViewFrame once at least 1000 ms have passed; nothing else in this class
     * reads it.
     */
    public long lastUpdateTime;

    public LiveViewHandler(LiveViewActivity activity) {
        this.activity = activity;
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public final boolean isCameraReady() {
        CameraModel cameraModel = activity.camera;
        return cameraModel != null && cameraModel.isReady();
    }

    /**
     * Replaces the focus-frame overlays with one ImageView per FrameInfo in the frame. It relies
     * on overlayMatrix, overlayOffsetX/Y, overlayScale, the mirror scales and the sensor size that
     * onLiveViewFrame sets, so it should only run once the layout and matrix steps have filled
     * them.
     */
    public final void drawFocusFrames(LiveViewData frame) {
        // Removes each old view from the overlay and from the list together, always at index 0,
        // until the list is empty, so views from the previous frame never stack up.
        for (; activity.focusFrameViews.size() > 0; activity.focusFrameViews.remove(0)) {
            activity.overlayLayout.removeView((View) activity.focusFrameViews.get(0));
        }

        // Too many active frames are not drawn at all
        if (frame.focusFrames.size() <= 100
                || frame.focusFrames.stream().filter(item -> ((FrameInfo) item).type != 2).count() <= 100) {
            Iterator iterator = frame.focusFrames.iterator();

            while (iterator.hasNext()) {
                FrameInfo focusFrame = (FrameInfo) iterator.next();
                ImageView frameView = new ImageView(activity);
                frameView.setImageResource(R.drawable.focusrectangle);
                // Frame size is the view size divided by the frame's scale factor; a view 1200
                // wide with scaleX 8 gives a frame 150 px wide. Height uses liveImageHeight rather
                // than the view's height.
                float frameWidth = activity.liveImageView.getWidth() / focusFrame.scaleX;
                float frameHeight = activity.liveImageHeight / focusFrame.scaleY;
                RelativeLayout.LayoutParams layoutParams;
                (layoutParams = new RelativeLayout.LayoutParams((int) frameWidth, (int) frameHeight)).addRule(9);
                layoutParams.addRule(10);
                frameView.setLayoutParams(layoutParams);
                // Used when the frame has a negative coordinate: the middle of the image area.
                float frameX = (float) activity.liveImageView.getWidth() / 2.0F;
                float frameY = (float) activity.liveImageHeight / 2.0F;
                if (focusFrame.x >= 0 && focusFrame.y >= 0) {
                    // Scales sensor coordinates to view pixels; x 3000 on a 6000-wide sensor in a
                    // 1200-wide view gives 600.
                    frameX = (float) (focusFrame.x * activity.liveImageView.getWidth()) / (float) activity.sensorWidth;
                    frameY = focusFrame.y * activity.liveImageHeight / activity.sensorHeight;
                    if (activity.camera.usesCenterCoordinates()) {
                        // When the camera reports frame centres, steps back by half the frame so
                        // the value becomes the view's top-left corner.
                        frameX -= frameWidth / 2.0F;
                        frameY -= frameHeight / 2.0F;
                    }
                }

                float[] point = new float[]{frameX, frameY};
                // Applies the same rotation and mirroring as the live image, so the frame lands on
                // the matching spot of the shown picture.
                activity.overlayMatrix.mapPoints(point);
                frameView.setX((point[0] + (float) activity.liveImageView.getX()) + (float) activity.overlayOffsetX);
                frameView.setY((point[1] + (float) activity.liveImageView.getY()) + (float) activity.overlayOffsetY);
                frameView.setScaleType(ImageView.ScaleType.CENTER);
                // Pivot at the top-left so the scale and rotation below turn the view about the
                // point just placed.
                frameView.setPivotX(0.0F);
                frameView.setPivotY(0.0F);
                frameView.setScaleX(activity.mirrorScaleX * activity.overlayScale);
                frameView.setScaleY(activity.mirrorScaleY * activity.overlayScale);
                // Multiplying by both mirror signs reverses the turn when exactly one axis is
                // mirrored, because a single mirror flips the sense of rotation.
                frameView.setRotation(activity.imageRotation * activity.mirrorScaleX * activity.mirrorScaleY);
                // Type 2 frames are tinted green and type 3 red; other types keep the drawable's
                // own colours.
                if (focusFrame.type == 2) {
                    frameView.setColorFilter(0xff33cc33, android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                if (focusFrame.type == 3) {
                    frameView.setColorFilter(0xffff0000, android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                activity.overlayLayout.addView(frameView);
                activity.focusFrameViews.add(frameView);
            }
        }
    }

    @Override
    public final boolean isRecording() {
        return false;
    }

    @Override
    public final boolean isLiveViewEnabled() {
        return activity.liveViewEnabled;
    }

    @Override
    public final void onLiveViewFrame(LiveViewData frame) {
        if (!activity.viewsInitialized || activity.camera == null) {
            return;
        }

        Bitmap imageBitmap;
        if (frame != null) {
            imageBitmap = frame.bitmap;
            activity.audioLevelView.setLevelLeft(frame.levelLeft);
            activity.audioLevelView.setLevelRight(frame.levelRight);
            activity.audioLevelView.setMaxLeft(frame.maxLeft);
            activity.audioLevelView.setMaxRight(frame.maxRight);
            activity.horizontalLevelView.setRollH(frame.rollH);
            activity.verticalLevelView.setRollV(frame.rollV);
            activity.histogramView.setHistogramFull(frame.histogramFull);
            activity.histogramView.setHistogramRed(frame.histogramRed);
            activity.histogramView.setHistogramGreen(frame.histogramGreen);
            activity.histogramView.setHistogramBlue(frame.histogramBlue);
            // Zoom values outside 0..9999 clear the text; LiveViewPresenter cameras get a %
            // suffix, all others mm.
            if (frame.zoomValue >= 0 && frame.zoomValue < 10000) {
                if (activity.camera instanceof LiveViewPresenter) {
                    activity.zoomText.setText(frame.zoomValue + "%");
                } else {
                    activity.zoomText.setText(frame.zoomValue + "mm");
                }
            } else {
                activity.zoomText.setText("");
            }
        } else {
            imageBitmap = null;
        }

        if (imageBitmap != null && activity.liveViewEnabled && activity.inForeground) {
            if (!activity.isReviewMode()) {
                // In review mode the size is not tracked, so a change there does not trigger a new
                // layout.
                if (imageBitmap.getWidth() != lastWidth || imageBitmap.getHeight() != lastHeight) {
                    activity.liveLayoutDone = false;
                }

                lastHeight = imageBitmap.getHeight();
                lastWidth = imageBitmap.getWidth();
            }

            float aspectRatio;
            // The loading view is hidden as soon as a bitmap is about to be shown.
            if (activity.loadingView.getVisibility() == View.VISIBLE) {
                activity.loadingView.setVisibility(View.INVISIBLE);
            }
            // A frame that does the layout does not place focus frames; they appear on later
            // frames, once the new layout params have taken effect.
            if (activity.liveLayoutDone) {
                if (activity.camera.hasFocusFrame()) {
                    // While a focus request is pending, a focusDone frame cancels the posted
                    // focusDoneRunnable and runs it now, so it cannot run a second time later.
                    if (activity.focusPending) {
                        if (frame.focusDone) {
                            activity.handler.removeCallbacks(activity.focusDoneRunnable);
                            activity.focusDoneRunnable.run();
                        }
                    } else if (!activity.manualFocusActive && !activity.isReviewMode() && frame.focusX >= 0 && frame.focusY >= 0) {
                        // Outside manual focus and review, the marker follows the focus point the
                        // camera reports. Sensor coordinates are converted to view pixels the same
                        // way drawFocusFrames does it.
                        float focusX = (float) (frame.focusX * activity.liveImageView.getWidth()) / activity.sensorWidth;
                        float focusY = frame.focusY * activity.liveImageHeight / activity.sensorHeight;
                        // The adjustment runs opposite to drawFocusFrames: a corner-based position
                        // is moved by half of focusFrameWidth/Height to the frame's middle before
                        // mapping.
                        if (!activity.camera.usesCenterCoordinates()) {
                            focusX += activity.focusFrameWidth / 2f;
                            focusY += activity.focusFrameHeight / 2f;
                        }

                        float[] focusPoint = new float[]{focusX, focusY};
                        activity.overlayMatrix.mapPoints(focusPoint);
                        activity.moveFocusFrame(focusPoint[0], focusPoint[1], false);
                        activity.showFocusMarker();
                    }
                }
                drawFocusFrames(frame);
            } else {
                // The frame's sensor size is used only when both sides lie strictly between 100
                // and 15000; otherwise 6000x4000 is used, so a frame reporting 0x0 gives
                // 6000x4000. Both lines repeat the same test, so width and height always come from
                // the same source.
                int sensorWidth = ((frame.sensorWidth > 100) && (frame.sensorWidth < 15000) && (frame.sensorHeight > 100) && (frame.sensorHeight < 15000)) ? frame.sensorWidth : 6000;
                int sensorHeight = ((frame.sensorWidth > 100) && (frame.sensorWidth < 15000) && (frame.sensorHeight > 100) && (frame.sensorHeight < 15000)) ? frame.sensorHeight : 4000;
                activity.sensorWidth = sensorWidth;
                activity.sensorHeight = sensorHeight;
                activity.putInfo("Sensor", "" + activity.sensorWidth + "x" + activity.sensorHeight);
                // Aspect comes from the bitmap unless the camera asks for the sensor's; a 1024x576
                // bitmap gives about 1.78, while a 6000x4000 sensor gives 1.5.
                aspectRatio = (float) imageBitmap.getWidth() / imageBitmap.getHeight();
                if (activity.camera.usesSensorAspect()) {
                    aspectRatio = (float) activity.sensorWidth / (float) activity.sensorHeight;
                }

                activity.logInfo("set liveimage size");
                RelativeLayout.LayoutParams layoutParams;
                // Orientation 2 is landscape; screenLayout & 15 is the size class, where 3 and 4
                // are large and extra-large.
                if (activity.getResources().getConfiguration().orientation == 2) {
                    int screenSize = activity.getResources().getConfiguration().screenLayout & 15;
                    boolean largeScreen = false;
                    if (screenSize == 3 || screenSize == 4) {
                        largeScreen = true;
                    }

                    float startDp = largeScreen ? 100F : 70F;
                    float extraDp = largeScreen ? 90F : 60F;
                    float endDp = 105F;
                    // Unit 1 is dp, so the margins scale with screen density.
                    int endMargin = (int) TypedValue.applyDimension(1, endDp, activity.getResources().getDisplayMetrics());
                    int startMargin = (int) TypedValue.applyDimension(1, startDp, activity.getResources().getDisplayMetrics());
                    int extraMargin = (int) TypedValue.applyDimension(1, extraDp, activity.getResources().getDisplayMetrics());
                    // freeSpace is the container width left over once the image is made as wide as
                    // the view's current height times the aspect.
                    int freeSpace = activity.liveContainer.getWidth();
                    int imageWidth = (int) ((float) activity.liveImageView.getHeight() * aspectRatio);
                    // Worked at 1 px per dp on a small screen (end 105, start 70, extra 60): free
                    // 100 gives start 0 and end 105; free 150 gives start 45; free 200 gives end
                    // 130. Free 335 gives half 50, start 120 and end 215, which add up to 335.
                    freeSpace -= imageWidth;
                    // Shares the space beside the image between the side margins
                    if (freeSpace <= endMargin) {
                        startMargin = 0;
                    } else if (freeSpace <= endMargin + startMargin) {
                        startMargin = freeSpace - endMargin;
                    } else if (freeSpace <= endMargin + startMargin + extraMargin) {
                        endMargin += freeSpace - (endMargin + startMargin);
                    } else {
                        int half = (freeSpace - (endMargin + startMargin + extraMargin)) / 2;
                        startMargin += half;
                        endMargin = endMargin + extraMargin + half;
                    }

                    // Height -1 is MATCH_PARENT; these params are applied here and again below,
                    // together with the grid overlay.
                    layoutParams = new RelativeLayout.LayoutParams(imageWidth, -1);
                    layoutParams.setMarginStart(startMargin);
                    layoutParams.setMarginEnd(endMargin);
                    activity.liveImageView.setLayoutParams(layoutParams);
                } else {
                    int screenSize = activity.getResources().getConfiguration().screenLayout & 15;
                    float reservedDp = 380F;
                    if (screenSize == 3 || screenSize == 4) {
                        reservedDp = 470F;
                    }

                    // Portrait first tries the full container width. If that leaves less than the
                    // reserved height, the image height is cut to what remains and the width
                    // follows the aspect. Example at 1 px/dp, aspect 1.5, reserved 380, no
                    // padding: container 1080x2000 gives height 720 at full width. Container
                    // 1080x1000 leaves only 280, so the image becomes 930x620.
                    float imageHeight = (float) activity.liveContainer.getWidth() / aspectRatio;
                    float reserved = TypedValue.applyDimension(1, reservedDp, activity.getResources().getDisplayMetrics());
                    if ((activity.liveContainer.getHeight() - activity.liveContainer.getPaddingBottom() - activity.liveContainer.getPaddingTop()) - imageHeight < reserved) {
                        float availableHeight = ((float) activity.liveContainer.getHeight() - reserved - (float) activity.liveContainer.getPaddingBottom()) - (float) activity.liveContainer.getPaddingTop();
                        layoutParams = new RelativeLayout.LayoutParams((int) (aspectRatio * availableHeight), (int) availableHeight);
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(-1, (int) imageHeight);
                    }

                    // Rules 15 and 14 centre the image vertically and horizontally.
                    layoutParams.addRule(15);
                    layoutParams.addRule(14);
                    layoutParams.setMargins(0, 0, 0, 0);
                }

                activity.liveLayoutDone = true;
                // The listener receives this aspect and frame. It is registered before the new
                // params are applied, so the layout pass they trigger reaches it.
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new LiveViewLayoutListener(this, aspectRatio, frame);
                activity.liveImageView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                activity.liveImageView.setLayoutParams(layoutParams);
                activity.gridOverlay.setLayoutParams(layoutParams);
                // onLiveViewStarted runs only while liveViewStartNotified is false; this class
                // never clears the flag.
                if (!activity.liveViewStartNotified) {
                    activity.camera.onLiveViewStarted();
                    activity.liveViewStartNotified = true;
                }
            }

            // Everything that replaces the shown bitmap runs only when the frame marks its image
            // as changed; otherwise the view keeps its previous bitmap and matrices.
            if (frame.imageChanged) {
                // Frees the bitmaps made for the previous changed frame before new ones take their
                // place.
                if (activity.transformedBitmap != null) {
                    activity.transformedBitmap.recycle();
                    activity.transformedBitmap = null;
                }
                if (activity.filteredBitmap != null) {
                    activity.filteredBitmap.recycle();
                    activity.filteredBitmap = null;
                }
                Bitmap bitmap = activity.camera.processBitmap(imageBitmap);
                // Only a result that differs from the input is stored in transformedBitmap, so the
                // recycle step above never frees the camera's own bitmap.
                if (bitmap != imageBitmap) {
                    activity.transformedBitmap = bitmap;
                    imageBitmap = bitmap;
                }
                ImageFilter filter = activity.filters[activity.selectedFilter];
                // A null entry in filters means no filter, and the image goes on unfiltered.
                if (filter != null) {
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 means
                    // 2.0. Returning here also leaves the rest of this frame undone, including the
                    // next FrameRunnable post.
                    if (activityManager.getDeviceConfigurationInfo().reqGlEsVersion < 131072) {
                        Log.e("PixelBuffer", "OpenGL ES 2.0 is not supported on this phone.");
                        return;
                    }
                    ImageFilter passthroughFilter = new ImageFilter();
                    FilterRenderer previewRenderer = new FilterRenderer(passthroughFilter);
                    previewRenderer.runOnDraw(new CallbackUnregisterTask(previewRenderer, filter, (byte) 6, false));
                    // The selected filter renders offscreen into a pbuffer of the bitmap's size,
                    // and the result is read back into a new bitmap.
                    FilterRenderer renderer = new FilterRenderer(filter);
                    renderer.scaleType = 1;
                    renderer.adjustImageScaling();
                    int width = imageBitmap.getWidth();
                    int height = imageBitmap.getHeight();
                    int[] surfaceAttrs = {
                            EGL10.EGL_WIDTH, width,
                            EGL10.EGL_HEIGHT, height,
                            EGL10.EGL_NONE
                    };
                    int[] version = new int[2];
                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    egl.eglInitialize(display, version);
                    int[] configAttrs = {
                            EGL10.EGL_DEPTH_SIZE, 0,
                            EGL10.EGL_STENCIL_SIZE, 0,
                            EGL10.EGL_RED_SIZE, 8,
                            EGL10.EGL_GREEN_SIZE, 8,
                            EGL10.EGL_BLUE_SIZE, 8,
                            EGL10.EGL_ALPHA_SIZE, 8,
                            EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                            EGL10.EGL_NONE
                    };
                    int[] configCount = new int[1];
                    // The first call passes no array and only counts matching configs; the second
                    // fills an array of that size, and the first match is used.
                    egl.eglChooseConfig(display, configAttrs, null, 0, configCount);
                    int configSize = configCount[0];
                    EGLConfig[] configs = new EGLConfig[configSize];
                    egl.eglChooseConfig(display, configAttrs, configs, configSize, configCount);
                    EGLConfig config = configs[0];
                    int[] ctxAttrs = {
                            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                            EGL10.EGL_NONE
                    };
                    // Client version 2 matches the EGL_OPENGL_ES2_BIT requested in the config; the
                    // pbuffer takes the bitmap's size from surfaceAttrs.
                    EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, ctxAttrs);
                    EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttrs);
                    // The context must be current on this thread before the renderer's GL calls
                    // below.
                    egl.eglMakeCurrent(display, surface, surface, context);
                    GL10 gl10 = (GL10) context.getGL();

                    // Only the thread that made the context current may render into it
                    String currentThreadName = Thread.currentThread().getName();
                    if (!Thread.currentThread().getName().equals(currentThreadName)) {
                        Log.e("PixelBuffer", "setRenderer: This thread does not own the OpenGL context.");
                    } else {
                        renderer.onSurfaceCreated(gl10, config);
                        renderer.onSurfaceChanged(gl10, width, height);
                    }

                    renderer.runOnDraw(new CallbackPoster(renderer, imageBitmap, (byte) 8, false));

                    Bitmap renderedBitmap;
                    if (!Thread.currentThread().getName().equals(currentThreadName)) {
                        Log.e("PixelBuffer", "getBitmap: This thread does not own the OpenGL context.");
                        renderedBitmap = null;
                    } else {
                        renderer.onDrawFrame(gl10);
                        renderer.onDrawFrame(gl10);
                        int pixelCount = width * height;
                        int[] flippedPixels = new int[pixelCount];
                        IntBuffer intBuffer = IntBuffer.allocate(pixelCount);
                        // Reads RGBA bytes straight into int cells; copyPixelsFromBuffer below
                        // copies them back in the same byte order, so no channel swap is done.
                        gl10.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
                        int[] pixels = intBuffer.array();
                        // OpenGL returns the rows bottom-up
                        for (int row = 0; row < height; row++) {
                            for (int column = 0; column < width; column++) {
                                // Row r of the read-out goes to row height - 1 - r; with height 4,
                                // row 0 lands in row 3.
                                int target = column + (height - row - 1) * width;
                                int source = column + row * width;
                                flippedPixels[target] = pixels[source];
                            }

                        }

                        renderedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        renderedBitmap.copyPixelsFromBuffer(IntBuffer.wrap(flippedPixels));
                    }

                    // After the read-out the filter is released and the renderer drawn twice more.
                    // Only then is the context unbound, the surface and context destroyed and the
                    // display terminated, in that order.
                    filter.release();
                    renderer.runOnDraw(new DelayedTask(renderer, (byte) 12));
                    renderer.onDrawFrame(gl10);
                    renderer.onDrawFrame(gl10);
                    EGLSurface noSurface = EGL10.EGL_NO_SURFACE;
                    EGLContext noContext = EGL10.EGL_NO_CONTEXT;
                    egl.eglMakeCurrent(display, noSurface, noSurface, noContext);
                    egl.eglDestroySurface(display, surface);
                    egl.eglDestroyContext(display, context);
                    egl.eglTerminate(display);
                    previewRenderer.runOnDraw(new CallbackUnregisterTask(previewRenderer, filter, (byte) 6, false));
                    // From here on the filtered bitmap is the one shown, sampled and sent on.
                    imageBitmap = renderedBitmap;
                }
                // Histograms are computed here only while the info screen shows one (isPortraitMode:
                // liveModes by currentInfoScreen), only when the camera sent
                // none, and at most once every 166 ms (about six per second). Clearing
                // transformedBitmap hands that bitmap to the background task, so the recycle step
                // at the top of the next changed frame cannot free it while the task still reads
                // it.
                if (isPortraitMode() && frame.histogramFull == null && System.currentTimeMillis() - activity.lastHistogramTime > 166) {
                    activity.lastHistogramTime = System.currentTimeMillis();
                    boolean transformed = activity.transformedBitmap != null;
                    activity.transformedBitmap = null;
                    activity.app.executor.execute(new ProcessRunnable(this, imageBitmap, transformed));
                }
                activity.rotationIndicator.setVisibility(View.GONE);
                activity.rotateButton.setVisibility(View.GONE);
                activity.liveImageView.setRotation(0.0F);
                int roll = frame.rollH;

                activity.imageRotation = 0F;
                // Brings a negative roll into 0..35999 by adding whole turns of 36000; -9000
                // becomes 27000.
                while (roll < 0) {
                    roll += 36000;
                }

                // Bands 9000 wide around 9000, 18000 and 27000 choose 270, 180 and 90. 4500 itself
                // stays at 0 because this test is strict, while the lower bounds of the other two
                // bands include their edge.
                if (roll > 4500 && roll < 13500) {
                    activity.imageRotation = 270F;
                }

                if (roll >= 22500 && roll < 31500) {
                    activity.imageRotation = 90F;
                }

                if (roll >= 13500 && roll < 22500) {
                    activity.imageRotation = 180F;
                }

                // The bitmap is set first; the image matrix that places it is rebuilt below only
                // when needed.
                activity.liveImageView.setImageBitmap(imageBitmap);
                // A non-zero rotation shows the rotation indicator under auto-rotate and the
                // rotate button otherwise; both were hidden above on every changed frame.
                if (activity.imageRotation != 0.0F) {
                    if (activity.autoRotate) {
                        activity.rotationIndicator.setVisibility(View.VISIBLE);
                    } else {
                        activity.rotateButton.setVisibility(View.VISIBLE);
                    }
                }
                // Without auto-rotate the image is drawn unturned, even though the button was
                // offered.
                if (!activity.autoRotate) {
                    activity.imageRotation = 0.0F;
                }

                // Matrices are rebuilt only when the rotation differs from lastRotation or
                // matrixDirty is set. Both are reset here, so later frames skip this work until
                // one changes.
                if (activity.imageRotation != activity.lastRotation || activity.matrixDirty) {
                    int bitmapWidth = imageBitmap.getWidth();
                    int bitmapHeight = imageBitmap.getHeight();
                    activity.lastRotation = activity.imageRotation;
                    activity.rotated = false;
                    activity.matrixDirty = false;
                    activity.touchMatrix = new Matrix();
                    activity.overlayMatrix = new Matrix();
                    activity.mirrorScaleX = activity.mirrorX ? -1F : 1.0F;
                    activity.mirrorScaleY = activity.mirrorY ? -1F : 1.0F;
                    if (activity.imageRotation == 0.0F || activity.imageRotation == 180F) {
                        activity.overlayOffsetX = 0.0F;
                        activity.overlayOffsetY = activity.overlayShift * activity.mirrorScaleY;
                        if (activity.imageRotation == 180F) {
                            activity.overlayOffsetY = -activity.overlayOffsetY;
                        }
                        // Matrix for placing the camera image
                        Matrix matrix = new Matrix();
                        // For 0 and 180 the bitmap centre moves to the origin, then is scaled by
                        // view width over bitmap width with mirror signs, turned, and moved to the
                        // view centre. A 2000-wide bitmap in a 1000-wide view scales by 0.5.
                        float imageScale = (float) activity.liveImageView.getWidth() / (float) bitmapWidth;
                        matrix.setScale(activity.mirrorX ? -imageScale : imageScale, activity.mirrorY ? -imageScale : imageScale);
                        matrix.preTranslate(-bitmapWidth / 2.0F, -bitmapHeight / 2.0F);
                        matrix.postRotate(activity.imageRotation);
                        matrix.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);

                        activity.liveImageView.setImageMatrix(matrix);
                        activity.overlayScale = 1.0F;

                        // Matrix for focus frame placement
                        float mirrorSignX;
                        // Applies the same mirror and turn to view coordinates about the view
                        // centre at scale 1, so points computed in unturned view pixels land where
                        // the picture shows them.
                        activity.overlayMatrix.setScale(mirrorSignX = activity.mirrorX ? -1F : 1.0F, activity.mirrorY ? -1F : 1.0F);
                        activity.overlayMatrix.preTranslate(-activity.liveImageView.getWidth() / 2.0F, -activity.liveImageView.getHeight() / 2.0F);
                        activity.overlayMatrix.postRotate(activity.imageRotation);
                        activity.overlayMatrix.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);

                        // Inverse mapping, from the screen back to the image
                        activity.touchMatrix.setScale(mirrorSignX, activity.mirrorY ? -1F : 1.0F);
                        activity.touchMatrix.preTranslate(-activity.liveImageView.getWidth() / 2.0F, -activity.liveImageView.getHeight() / 2.0F);
                        activity.touchMatrix.postRotate(-activity.imageRotation);
                        activity.touchMatrix.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);
                    } else if (activity.imageRotation == 90F || activity.imageRotation == 270F) {
                        // Matrix for placing the camera image
                        Matrix matrix1 = new Matrix();
                        // For quarter turns the bitmap's width ends up along the view's height, so
                        // the scale is view height over bitmap width; a 1000-wide bitmap in a view
                        // 750 high scales by 0.75.
                        float imageScale = (float) activity.liveImageView.getHeight() / (float) bitmapWidth;
                        matrix1.setRotate(activity.imageRotation);
                        matrix1.preTranslate(-bitmapWidth / 2.0F, -bitmapHeight / 2.0F);
                        matrix1.postScale(activity.mirrorX ? -imageScale : imageScale, activity.mirrorY ? -imageScale : imageScale);
                        matrix1.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);
                        activity.liveImageView.setImageMatrix(matrix1);
                        activity.rotated = true;
                        // The turned picture spans only the view's height across, so overlay
                        // positions and, in drawFocusFrames, frame views shrink by height over
                        // width.
                        activity.overlayScale = (float) activity.liveImageView.getHeight() / (float) activity.liveImageView.getWidth();

                        // Matrix for focus frame placement
                        activity.overlayMatrix.setRotate(activity.imageRotation);
                        activity.overlayMatrix.preTranslate(-activity.liveImageView.getWidth() / 2.0F, -activity.liveImageView.getHeight() / 2.0F);
                        activity.overlayMatrix.postScale(activity.mirrorX ? -activity.overlayScale : activity.overlayScale, activity.mirrorY ? -activity.overlayScale : activity.overlayScale);
                        activity.overlayMatrix.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);

                        // Inverse mapping, from the screen back to the image
                        float inverseScale = (float) activity.liveImageView.getWidth() / activity.liveImageView.getHeight();
                        activity.touchMatrix.setScale(activity.mirrorX ? -inverseScale : inverseScale, activity.mirrorY ? -inverseScale : inverseScale);
                        activity.touchMatrix.preTranslate(-activity.liveImageView.getWidth() / 2.0F, -activity.liveImageView.getHeight() / 2.0F);
                        activity.touchMatrix.postRotate(-activity.imageRotation);
                        activity.touchMatrix.postTranslate(activity.liveImageView.getWidth() / 2.0F, activity.liveImageView.getHeight() / 2.0F);
                        // The overlay shift now runs sideways: negative at 90 and positive at 270,
                        // scaled by overlayScale and then flipped for horizontal mirroring.
                        activity.overlayOffsetX = activity.imageRotation == 90F ? -activity.overlayShift * activity.overlayScale : activity.overlayShift * activity.overlayScale;
                        activity.overlayOffsetX *= activity.mirrorScaleX;
                        activity.overlayOffsetY = 0.0F;
                    }
                    activity.horizontalLevelView.setRotated(activity.rotated);
                    // The grid is scaled about the view centre to the area the picture fills.
                    // Unturned, y is liveImageHeight over the view height. Quarter-turned, y is
                    // liveImageHeight over the view width and x is height over width.
                    float scalePortY = activity.liveImageHeight / activity.liveImageView.getHeight();
                    float scalePortX = 1.0F;
                    if (activity.imageRotation == 90F || activity.imageRotation == 270F) {
                        scalePortY = activity.liveImageHeight / activity.liveImageView.getWidth();
                        scalePortX = (float) activity.liveImageView.getHeight() / (float) activity.liveImageView.getWidth();
                    }
                    activity.gridOverlay.setPivotX((float) activity.liveImageView.getWidth() / 2.0F);
                    activity.gridOverlay.setPivotY((float) activity.liveImageView.getHeight() / 2.0F);
                    activity.gridOverlay.setScaleX(activity.mirrorScaleX * scalePortX);
                    activity.gridOverlay.setScaleY(activity.mirrorScaleY * scalePortY);
                    activity.gridOverlay.setRotation(activity.imageRotation);
                    activity.horizontalLevelView.setScaleX(activity.mirrorScaleX);
                    activity.horizontalLevelView.setScaleY(activity.mirrorScaleY);
                }

                if (activity.camera != null && !activity.isReviewMode() && activity.liveViewEnabled && activity.liveLayoutDone) {
                    activity.gridOverlay.setVisibility(View.VISIBLE);
                } else {
                    activity.gridOverlay.setVisibility(View.INVISIBLE);
                }

                // Asks the Wearable API for reachable nodes with "watch_app_active". On success
                // WatchLiveViewSender gets this bitmap on the app executor. The failure listener
                // has no executor, so it runs on the main thread. nextWatchUpdateTime is not moved
                // here.
                if (activity.app.isWatchConnected() && System.currentTimeMillis() >= activity.nextWatchUpdateTime) {
                    Task task = Wearable.getCapabilityClient(activity).getCapability("watch_app_active", CapabilityClient.FILTER_REACHABLE);
                    WatchLiveViewSender resultHandler = new WatchLiveViewSender(activity, imageBitmap);
                    task.addOnSuccessListener(activity.app.executor, resultHandler);
                    task.addOnFailureListener(new CameraCallback(activity, (byte) 12));
                }
                // Brightness is sampled on every 15th changed frame; the countdown restarts at 15
                // when it reaches zero.
                activity.brightnessCountdown--;
                if (activity.brightnessCountdown <= 0) {
                    activity.brightnessCountdown = 15;
                    boolean sideways = activity.imageRotation != 0.0F && activity.imageRotation != 180F;
                    // getPixel cannot read HARDWARE bitmaps, so those frames skip the theme check.
                    if (!"HARDWARE".equals(imageBitmap.getConfig().name())) {
                        if (activity.brightnessSamples == null) {
                            activity.brightnessSamples = new int[15];
                        }
                        // Sideways images take 5 samples down the vertical centre line. Others
                        // take 15 on a grid 50 px in from the edges, at quarter, half and
                        // three-quarter height. Only the first sampleCount entries of the reused
                        // array are averaged.
                        if (sideways) {
                            activity.brightnessSamples[0] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, 50);
                            activity.brightnessSamples[1] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() - 50);
                            activity.brightnessSamples[2] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2);
                            activity.brightnessSamples[3] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[4] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, 3 * imageBitmap.getHeight() / 4);
                        } else {
                            activity.brightnessSamples[0] = imageBitmap.getPixel(50, 50);
                            activity.brightnessSamples[1] = imageBitmap.getPixel(imageBitmap.getWidth() - 50, 50);
                            activity.brightnessSamples[2] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, 50);
                            activity.brightnessSamples[3] = imageBitmap.getPixel(50, imageBitmap.getHeight() - 50);
                            activity.brightnessSamples[4] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() - 50);
                            activity.brightnessSamples[5] = imageBitmap.getPixel(imageBitmap.getWidth() - 50, imageBitmap.getHeight() - 50);
                            activity.brightnessSamples[6] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2);
                            activity.brightnessSamples[7] = imageBitmap.getPixel(50, imageBitmap.getHeight() / 2);
                            activity.brightnessSamples[8] = imageBitmap.getPixel(imageBitmap.getWidth() - 50, imageBitmap.getHeight() / 2);
                            activity.brightnessSamples[9] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[10] = imageBitmap.getPixel(50, imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[11] = imageBitmap.getPixel(imageBitmap.getWidth() - 50, imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[12] = imageBitmap.getPixel(imageBitmap.getWidth() / 2, 3 * imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[13] = imageBitmap.getPixel(50, 3 * imageBitmap.getHeight() / 4);
                            activity.brightnessSamples[14] = imageBitmap.getPixel(imageBitmap.getWidth() - 50, 3 * imageBitmap.getHeight() / 4);
                        }
                        int sampleCount = (sideways ? 5 : 15);
                        int red = 0;
                        int green = 0;
                        int blue = 0;
                        for (int i = 0; i < sampleCount; i++) {
                            // Adds up each 8-bit channel of the ARGB samples.
                            red += (activity.brightnessSamples[i] & 0x00ff0000) >> 16;
                            green += (activity.brightnessSamples[i] & 0x0000ff00) >> 8;
                            blue += activity.brightnessSamples[i] & 0x000000ff;
                        }

                        // Relative luminance of the averaged samples
                        double luminance = blue / sampleCount * 0.0722D + (green / sampleCount * 0.7152D + red / sampleCount * 0.2126D);
                        // Channel averages use integer division before weighting; sums 2000, 1500
                        // and 1000 over 15 give 133, 100 and 66, a luminance near 104.6, which
                        // enables white mode. Values from 140 to 160 change nothing, so the theme
                        // cannot flicker around one threshold.
                        if (luminance > 160.0) {
                            // A bright picture leaves white mode by darkening the top bar and
                            // rotate button with multiply filters; the histogram and separator
                            // lines are changed only in landscape.
                            if (activity.whiteMode) {
                                activity.whiteMode = false;
                                Drawable background = activity.topBar.getBackground();
                                PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
                                background.setColorFilter(0x55000000, mode);
                                activity.rotateButton.getBackground().setColorFilter(0xff000000, mode);
                                activity.gridOverlay.setWhiteMode(false);
                                activity.horizontalLevelView.setWhiteMode(false);
                                activity.verticalLevelView.setWhiteMode(false);
                                if (activity.getResources().getConfiguration().orientation == 2) {
                                    activity.histogramView.setWhiteMode(false);
                                    activity.findViewById(R.id.line_above_aperture).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_below_aperture).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_above_iso).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_below_iso).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_above_shutterspeed).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_below_shutterspeed).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_above_colortemp).getBackground().setColorFilter(0xff000000, mode);
                                    activity.findViewById(R.id.line_below_colortemp).getBackground().setColorFilter(0xff000000, mode);
                                }
                            }
                        } else if (luminance < 140.0) {
                            activity.enableWhiteMode();
                        }
                    }
                }
            }
        }

        // Only when the connection supports that feature, and at most once every 5000 ms, posts a
        // control message tied to it.
        if (activity.connection.supportsFeature((short) -28387) && System.currentTimeMillis() - lastCheckTime > 5000L) {
            lastCheckTime = System.currentTimeMillis();
            activity.connection.postFlagCallback((short) -28387, new ControlMessage((byte) 0x14), true);
        }

        // Waits longer while the connection has pending work
        int delay = 1;
        // 1 ms with maxFrameRate or an idle connection. Otherwise 50 ms per pending item (busy
        // thumb, busy fetch, queued requests and transfers) up to 500: 3 items give 150 ms, 12
        // give 500. No frame, live view off, throttled or busy gives 100 ms.
        if (frame != null && activity.liveViewEnabled && !activity.throttled && !activity.busy) {
            int pending;
            if (activity.maxFrameRate) {
                delay = 1;
            } else if ((activity.connection.thumbBusy ? 1 : 0) + activity.connection.queuedRequests.size() + (activity.connection.fetchBusy ? 1 : 0) + activity.connection.queuedTransfers.size() > 0) {
                pending = (activity.connection.thumbBusy ? 1 : 0) + activity.connection.queuedRequests.size() + (activity.connection.fetchBusy ? 1 : 0) + activity.connection.queuedTransfers.size();
                delay = Math.min(500, pending * 50);
            } else {
                delay = 1;
            }
        } else {
            delay = 100;
        }

        // In the background this overrides every other case with 1000 ms.
        if (!activity.inForeground) {
            delay = 1000;
        }

        long now = System.currentTimeMillis();
        long selectedLiveViewPeriod = now - lastUpdateTime;
        if (selectedLiveViewPeriod >= 1000L) {
            lastUpdateTime = now;
        }
        // Each call that gets this far posts exactly one FrameRunnable; the two early returns post
        // none.
        FrameRunnable delayed = new FrameRunnable(this, (byte) 0);
        handler.postDelayed(delayed, delay);
    }

    @Override
    public final boolean isPortraitMode() {
        // True when the selected live mode equals 2; onLiveViewFrame uses it to decide whether to
        // compute histograms itself.
        return activity.liveModes[activity.liveModeIndex] == 2;
    }
}
