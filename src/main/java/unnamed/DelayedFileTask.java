/*
 * Runnable that removes one file when it runs, meant to be posted with a delay; a null file or one
 * that no longer exists is skipped without error.
 */
package unnamed;

import java.io.File;

/**
 * Deletes a temporary file some time after it was handed on (kind 1: the viewer's shared image,
 * once the share chooser has returned).
 */
public final class DelayedFileTask implements Runnable {
    public final File file;
    public final byte kind;

    public DelayedFileTask(File file, byte kind) {
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
