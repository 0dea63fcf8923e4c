/*
 * Runs the camera for QR scanning on the connect screen. The constructor puts a SurfaceView behind
 * the scanner view's other children. startPreview and surfaceCreated both lead to initialize,
 * which opens the camera only once a start was requested and the surface exists, in either order.
 * Preview frames reach onPreviewFrame, which hands at most one at a time to a single worker
 * thread; a hit is posted to the main thread, where single-scan mode stops the preview. Focus and
 * torch wishes are kept in fields and applied when the camera opens; releaseResources undoes
 * initialize.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralrovik.cameraconnectcast.ConnectActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans QR codes with the camera: the preview runs on a SurfaceView inside the scanner view, and
 * each preview frame is decoded on a worker thread while no other frame is being decoded. A
 * decoded code goes to resultCallback on the UI thread. All state is guarded by lock.
 */
@SuppressWarnings("deprecation")
public final class QrScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * In safe autofocus mode the camera is asked to focus again every 2 s.
     */
    public static final long SAFE_FOCUS_INTERVAL = 2000L;
    /**
     * Every field below is read and written under this lock, from the preview callback and the
     * main-thread posts alike; the decode worker touches only the volatile decoding flag and the
     * ScannerCore it captured.
     */
    public final Object lock = new Object();
    public final ConnectActivity activity;
    public final CodeScannerView scannerView;
    public final SurfaceView surfaceView;
    /**
     * Runs the safeFocus cycle and result delivery on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so frames are decoded one after another off the preview thread; together
     * with decoding, at most one frame is queued or in progress.
     */
    public final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * -1 selects the first back-facing camera.
     */
    public int cameraId = -1;
    /**
     * Copied into the DecoderBundle in initialize, so a change takes effect only the next time the
     * camera opens.
     */
    public List formats = Collections.singletonList(BarcodeFormat.QR_CODE);
    /**
     * 1 safe (repeated autofocus cycles), 2 continuous.
     */
    public int autoFocusMode = 1;
    /**
     * 1 single (the preview stops at the first result), 2 continuous, 3 preview only.
     */
    public int scanMode = 1;
    /**
     * Wanted states, remembered while the camera is closed and applied in initialize or when the
     * preview starts.
     */
    public boolean autoFocusEnabled = true;
    public boolean flashEnabled = false;
    /**
     * Read only when initialize builds the DecoderBundle, so it must be set before the camera
     * opens for results to arrive.
     */
    public ConnectCallback resultCallback;
    public ScannerCore scannerCore;
    /**
     * initialized means scannerCore holds an open camera, and previewActive means its preview
     * runs; surfaceReady and startRequested are the two conditions that initialize waits for.
     */
    public boolean initialized;
    public boolean previewActive;
    public boolean autoFocusActive;
    public boolean surfaceReady;
    public boolean startRequested;
    /**
     * True from the moment a frame goes to the worker until its decode fails or, outside
     * single-scan mode, its result is delivered; it is volatile because the worker clears it
     * without the lock. After a single-scan hit it stays true, so frames are ignored until
     * startPreview clears it.
     */
    public volatile boolean decoding;
    /**
     * Self-reposting focus cycle: each run asks for one autofocus and schedules the next in 2 s,
     * and the cycle ends once the camera closes, the preview stops, autofocus is off or the mode
     * is no longer 1.
     */
    public final Runnable safeFocus = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                if (!initialized || !previewActive || !autoFocusActive || autoFocusMode != 1)
                    return;
                try {
                    scannerCore.camera.autoFocus(null);
                } catch (RuntimeException e) {
                    // a focus request while the camera is busy is skipped
                }
                // Reposted even after a failed request, so one busy moment does not end the cycle.
                mainHandler.postDelayed(this, SAFE_FOCUS_INTERVAL);
            }
        }
    };

    public QrScanner(ConnectActivity activity, CodeScannerView scannerView) {
        this.activity = activity;
        this.scannerView = scannerView;
        this.surfaceView = new SurfaceView(activity);
        // Index 0 places the preview beneath the views the scanner view already holds.
        scannerView.addView(surfaceView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This callback is what lets surfaceCreated open the camera later; nothing opens until
        // startPreview has also been called.
        surfaceView.getHolder().addCallback(this);
        scannerView.setCodeScanner(this);
    }

    /**
     * Opens the camera once the preview surface exists; until then the request is kept.
     */
    public void startPreview() {
        synchronized (lock) {
            startRequested = true;
            if (!initialized) {
                // Without a surface only the request is recorded; surfaceCreated completes it.
                if (surfaceReady) {
                    initialize(scannerView.getWidth(), scannerView.getHeight());
                }
                return;
            }
            // Restart after a single-scan hit: decoding is cleared so frames are taken again, and
            // autofocus is reapplied because the stop removed the focus cycle.
            if (!previewActive) {
                decoding = false;
                scannerCore.camera.startPreview();
                previewActive = true;
                applyAutoFocus(autoFocusEnabled);
            }
        }
    }

    /**
     * Opens the camera, sizes its preview for a view of width x height and starts the preview.
     * Nothing happens when the camera cannot be opened.
     */
    public void initialize(int width, int height) {
        synchronized (lock) {
            if (initialized)
                return;
            Camera camera;
            // With cameraId -1 the first back camera is used, else camera 0; with no cameras at
            // all backCameraId gives -1 and nothing opens.
            int id = cameraId == -1 ? backCameraId() : cameraId;
            if (id < 0)
                return;
            try {
                // When opening fails the scanner stays unopened, and a later startPreview or
                // surfaceCreated tries again.
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                return;
            }
            if (camera == null)
                return;
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                int orientation = displayOrientation(info);
                Camera.Parameters parameters = camera.getParameters();
                // At 90 or 270 degrees the camera frame is sideways to the screen, so the view's
                // sides are swapped before matching: a 1080x1920 portrait view is matched as
                // 1920x1080.
                boolean sideways = orientation == 90 || orientation == 270;
                Camera.Size size = bestPreviewSize(parameters, sideways ? height : width, sideways ? width : height);
                if (size != null)
                    parameters.setPreviewSize(size.width, size.height);
                List<String> flashModes = parameters.getSupportedFlashModes();
                // The torch is touched only when the camera lists it, so a camera without one
                // keeps its own flash setting.
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                    parameters.setFlashMode(flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                // Read back from the camera rather than taken from size, since size can be null
                // and the decoder must use the size the frames really have.
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                camera.setDisplayOrientation(orientation);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.setPreviewCallback(this);
                scannerCore = new ScannerCore(camera, previewSize.width, previewSize.height,
                        new DecoderBundle(formats, resultCallback));
                // Set before the preview starts because applyAutoFocus returns early while
                // initialized is false.
                initialized = true;
                decoding = false;
                camera.startPreview();
                previewActive = true;
                applyAutoFocus(autoFocusEnabled);
            } catch (IOException | RuntimeException e) {
                camera.release();
                scannerCore = null;
                initialized = false;
                previewActive = false;
            }
        }
    }

    /**
     * Stops the preview and frees the camera; startPreview opens it again.
     */
    public void releaseResources() {
        synchronized (lock) {
            // The cycle is cancelled and the flags are cleared before the camera is touched, so
            // queued focus runs and pending result posts find a closed scanner.
            mainHandler.removeCallbacks(safeFocus);
            startRequested = false;
            ScannerCore core = scannerCore;
            scannerCore = null;
            initialized = false;
            previewActive = false;
            autoFocusActive = false;
            if (core != null) {
                try {
                    // Dropping the frame callback first stops frames from arriving while the
                    // camera is stopped.
                    core.camera.setPreviewCallback(null);
                    core.camera.stopPreview();
                } catch (RuntimeException e) {
                    // the camera is released below in any case
                }
                // Reached even when stopping threw, so the camera is freed in either case.
                core.camera.release();
            }
        }
    }

    /**
     * Turns autofocus on (continuous mode where the camera has it, otherwise repeated focus
     * cycles) or off.
     */
    public void applyAutoFocus(boolean enabled) {
        synchronized (lock) {
            // Any posted cycle is removed first, so repeated calls never leave two cycles running.
            mainHandler.removeCallbacks(safeFocus);
            // Recorded even with no camera, because safeFocus reads it to decide whether to
            // continue.
            autoFocusActive = enabled;
            if (!initialized)
                return;
            Camera camera = scannerCore.camera;
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFocusModes();
                // Disabling only cancels a pending focus; the focus mode itself stays as it was.
                if (!enabled) {
                    camera.cancelAutoFocus();
                    return;
                }
                // Continuous focus is used only when mode 2 is chosen and the camera supports it;
                // otherwise auto mode with the safeFocus cycle is used, and a camera with neither
                // keeps its current mode.
                if (autoFocusMode == 2 && modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.setParameters(parameters);
                } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(parameters);
                    mainHandler.post(safeFocus);
                }
            } catch (RuntimeException e) {
                // a camera without focus control keeps its fixed focus
            }
        }
    }

    /**
     * Records the wish and applies it only to a running preview; otherwise it is applied when the
     * preview starts.
     */
    public void setAutoFocusEnabled(boolean enabled) {
        synchronized (lock) {
            autoFocusEnabled = enabled;
            if (initialized && previewActive)
                applyAutoFocus(enabled);
        }
    }

    /**
     * Records the torch wish and switches the torch now if a camera with one is open; otherwise
     * initialize applies the recorded value.
     */
    public void setFlashEnabled(boolean enabled) {
        synchronized (lock) {
            flashEnabled = enabled;
            if (!initialized)
                return;
            try {
                Camera.Parameters parameters = scannerCore.camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    scannerCore.camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                // no torch
            }
        }
    }

    /**
     * The lock is held only while the frame claims the decoder; decoding then runs on the worker
     * with the ScannerCore captured here, so a release in the meantime cannot hand the worker a
     * null core.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final ScannerCore core;
        synchronized (lock) {
            core = scannerCore;
            // Frames are dropped while the camera is closed, in preview-only mode (3), or while an
            // earlier frame is still being decoded.
            if (core == null || data == null || scanMode == 3 || decoding)
                return;
            // Claimed inside the lock so two frames can never both pass the check.
            decoding = true;
        }
        decodeExecutor.execute(() -> {
            Result result = core.decoder.decode(data, core.previewWidth, core.previewHeight);
            // A frame without a code frees the worker at once for the next frame.
            if (result == null) {
                decoding = false;
                return;
            }
            mainHandler.post(() -> {
                synchronized (lock) {
                    // A result from a camera that was released or reopened in the meantime is
                    // discarded.
                    if (scannerCore != core)
                        return;
                    if (scanMode == 1) {
                        // single scan: the preview stops until startPreview runs again
                        mainHandler.removeCallbacks(safeFocus);
                        core.camera.stopPreview();
                        previewActive = false;
                    } else {
                        decoding = false;
                    }
                }
                // The callback runs after the lock is released, so it is not called while scanner
                // state is locked.
                ConnectCallback callback = core.decoder.resultCallback;
                if (callback != null)
                    callback.onDecoded(result);
            });
        });
    }

    /**
     * Completes a start that was requested before the surface existed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = true;
            if (startRequested && !initialized)
                initialize(scannerView.getWidth(), scannerView.getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The camera cannot keep a destroyed surface, so it is released; the start request is kept so
     * that the next surfaceCreated opens the camera again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            surfaceReady = false;
            boolean wanted = startRequested;
            releaseResources();
            // the preview comes back with the surface
            startRequested = wanted;
        }
    }

    /**
     * Returns the index of the first back-facing camera; with none it returns camera 0 if any
     * camera exists, else -1.
     */
    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                return i;
        }
        return count > 0 ? 0 : -1;
    }

    /**
     * Gives the degrees by which the preview must turn to look upright. Example: a back camera
     * mounted at 90 on a display rotated 90 gives (90 - 90 + 360) % 360 = 0. A front camera is
     * mirrored, so mounted at 270 on an unrotated display it gives (360 - 270) % 360 = 90.
     */
    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (360 - (info.orientation + degrees) % 360) % 360;
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported preview size whose area is closest to the view's.
     */
    private static Camera.Size bestPreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // With no size list, or a view not yet laid out (0 width or height), the result is null
        // and the camera keeps its default size.
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0)
            return null;
        // Areas are long so large sizes cannot overflow int. Example: for a 1920x1080 target
        // (2073600), 1920x1080 gives diff 0 and 1280x720 gives 1152000; on equal diffs the earlier
        // size in the list wins.
        long target = (long) width * height;
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - target);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
