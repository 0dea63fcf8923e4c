/*
 * Wraps a document Uri together with the context needed to reach its content resolver, so a
 * download can later remove the document it was writing.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A file being written by a bulk download, addressed by its content Uri.
 */
public class OutputFile {
    public Context context;
    public Uri uri;

    /**
     * This form leaves context and uri null. delete then throws inside the try and returns false.
     */
    public OutputFile() {
    }

    public OutputFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Removes a partly written document; failures are ignored. */
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }
}
