/*
 * Compresses on the calling thread and always reports back through the activity's UI handler,
 * passing the file or null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.ralrovik.cameraconnectcast.ImageViewerActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bitmap to be shared as a JPEG (on the executor), then hands the file to the share
 * step on the UI thread (DispatchRunnable 16), or no file when writing failed.
 */
public final class ShareFileWriter implements Runnable {
    public final ImageViewerActivity activity;
    public final OutputStream output;
    public final Bitmap bitmap;
    public final ResultCallback2 callback;
    public final File file;

    public ShareFileWriter(ImageViewerActivity activity, OutputStream output, Bitmap bitmap, ResultCallback2 callback, File file) {
        this.activity = activity;
        this.output = output;
        this.bitmap = bitmap;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        File written = file;
        try {
            // JPEG at quality 95; a false return from compress means the file cannot be used, so
            // null is reported.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output)) {
                written = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            written = null;
        } finally {
            // The stream is closed on every path, and a failed close also nulls the result, since
            // the data may be incomplete.
            try {
                output.close();
            } catch (IOException e) {
                written = null;
            }
        }
        // Posted even on failure, so the share step always runs and must cope with a null file.
        activity.uiHandler.post(new DispatchRunnable(callback, written, (byte) 16));
    }
}
