/*
 * Deletes the given file if it exists; kind is stored but not read here.
 */
package unnamed;

import java.io.File;

/**
 * Deletes a temporary file (kind 0), for example one written for sharing.
 */
public final class FileRunnable implements Runnable {
    public final File file;
    public final byte kind;

    public FileRunnable(File file, byte kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The existence check skips a missing file, and the boolean returned by delete is not
        // read.
        if (file.exists()) {
            file.delete();
        }
    }
}
