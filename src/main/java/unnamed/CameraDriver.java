/*
 * Gives the download manager a per-make answer to capability and format questions, with defaults
 * for a plain PTP camera. The capability checks ask the manager whether the camera listed an
 * operation code, and handle posts InitiateCapture through that same manager, so both need manager
 * set. decodeLiveView finds the JPEG start marker in a frame, measures the image, then decodes it
 * with a power-of-two sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Locale;

/**
 * What the manager needs to know per camera make: which features the camera offers, how it takes
 * a shot, which files are raw, and how its live view frames decode. This base is a camera that
 * speaks standard PTP only; the makes override what differs.
 */
public abstract class CameraDriver {
    public CameraDownloadManager manager;

    public CameraDriver() {
    }

    public CameraDriver(CameraDownloadManager manager) {
        this.manager = manager;
    }

    /** Called once the driver is chosen. Standard PTP cameras need nothing more. */
    public void start() {
    }

    /** Called before the manager re-reads the camera state. */
    public void prepareSync() {
    }

    /** True while the camera cannot take requests for object infos. */
    public boolean isBusy() {
        return false;
    }

    /** True when queued transfers need no notice on the main thread. */
    public boolean isSilentQueue() {
        return false;
    }

    /** How many transfers may run at once. */
    public int getMaxRequests() {
        return 10;
    }

    public boolean hasFastThumbs() {
        return false;
    }

    /** Takes a shot with InitiateCapture (0x100E); callback hears the response code. */
    public void handle(CameraEventListener callback) {
        // The two zeros are the storage and format parameters, which PTP reads as letting the
        // camera choose.
        manager.postCommand((short) 0x100E, new int[]{0, 0}, callback);
    }

    public boolean supportsCapture() {
        // Both checks return false while no manager is set instead of throwing; 0x100B is the PTP
        // DeleteObject operation.
        return manager != null && manager.supportsFeature((short) 0x100E);
    }

    public boolean supportsDelete() {
        return manager != null && manager.supportsFeature((short) 0x100B);
    }

    public boolean supportsLiveView() {
        return false;
    }

    public boolean supportsFocus() {
        return false;
    }

    public boolean supportsRemoteControl() {
        return false;
    }

    public boolean supportsPhotoBooth() {
        return supportsCapture();
    }

    public boolean supportsAutoDownload() {
        return true;
    }

    /** Exposure times at or above this many seconds are shown in seconds, not as 1/x. */
    public double getExposureThreshold() {
        return 0.29d;
    }

    public boolean matchesStorage(int storageId, int filter) {
        return storageId == filter;
    }

    /** Raw files by the makes' raw formats (0xB101, 0xB103) or by their file extension. */
    public boolean isRawFormat(short format, String fileName) {
        if (format == (short) 0xB101 || format == (short) 0xB103) {
            return true;
        }
        if (fileName == null) {
            return false;
        }
        // Locale.ENGLISH keeps the upper-casing the same on every device locale, so for example
        // "img.nef" matches ".NEF".
        String name = fileName.toUpperCase(Locale.ENGLISH);
        for (String extension : new String[]{".CR2", ".CR3", ".CRW", ".NEF", ".NRW", ".ARW", ".SR2", ".RAF", ".DNG", ".ORF", ".RW2", ".PEF"}) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public String getRawMimeType() {
        return "image/x-adobe-dng";
    }

    /**
     * Decodes the JPEG inside a live view frame (vendor frames put a header before it), scaled
     * down by powers of two to about width x height. Null when there is no frame.
     */
    public LiveViewData decodeLiveView(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        int start = 0;
        // Scans for the bytes FF D8 that start a JPEG; any vendor header before them is skipped.
        while (start + 1 < data.length && !((data[start] & 0xFF) == 0xFF && (data[start + 1] & 0xFF) == 0xD8)) {
            start++;
        }
        // No marker was found, which also covers frames shorter than two bytes.
        if (start + 1 >= data.length) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, start, data.length - start, options);
        int sample = 1;
        // Example: a 1920x1080 frame with a 480x270 target. Sample 2 gives 960x540 and 4 gives
        // 480x270; 8 would give 240x135, below the target, so 4 is used. A width or height of 0 or
        // less leaves sample at 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, start, data.length - start, options);
        if (bitmap == null) {
            return null;
        }
        // After the real decode, outWidth and outHeight hold the sampled bitmap's size, not the
        // frame's.
        return new LiveViewData(bitmap, true, null, options.outWidth, options.outHeight, -1, -1, -1, -1, 0, 0,
                null, null, null, null, 0, 0, false, 0);
    }
}
