/*
 * Creates a uniquely named temporary file in the given directory and opens an output stream on it
 * when constructed; nothing here closes the stream or deletes the file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TempFileSink {
    public final File tempFile;
    public final FileOutputStream stream;

    public TempFileSink(File dir) throws IOException {
        // An empty suffix gives the file no extension.
        this.tempFile = File.createTempFile("NanoHTTPD-", "", dir);
        this.stream = new FileOutputStream(this.tempFile);
    }
}
