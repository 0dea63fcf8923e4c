/*
 * Serves only as the listener object a media scan needs; onScanCompleted ignores both the scanned
 * path and the resulting content uri.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion of the media scan of a finished bulk download folder; nothing more is done.
 */
public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
