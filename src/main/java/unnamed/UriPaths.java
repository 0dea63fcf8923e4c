/*
 * Turns a file URI or a document-tree URI into a filesystem-style path for display.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * A folder picked with OPEN_DOCUMENT_TREE as a path a user can read, e.g. tree "primary:DCIM"
 * becomes /storage/emulated/0/DCIM and "1234-5678:Photos" becomes /storage/1234-5678/Photos.
 */
public final class UriPaths {
    public static String toReadablePath(Uri uri, Context context) {
        // A file: URI already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            String id = DocumentsContract.getTreeDocumentId(uri);
            int colon = id.indexOf(':');
            // Without a colon the whole id names the volume and the path is empty, so only the
            // volume root is returned, e.g. "primary" gives the external storage directory.
            String volume = colon < 0 ? id : id.substring(0, colon);
            String path = colon < 0 ? "" : id.substring(colon + 1);
            String root = "primary".equalsIgnoreCase(volume)
                    ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + volume;
            return path.isEmpty() ? root : root + "/" + path;
        } catch (IllegalArgumentException e) {
            return uri.toString();
        }
    }
}
