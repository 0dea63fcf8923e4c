/*
 * Holds the temp file that a grid share writes into; file may be null.
 */
package unnamed;

import java.io.File;

/**
 * A temp file the grid writes a shared photo into (null when it could not be created).
 */
public final class FileEntry {
    public final File file;

    public FileEntry(File file) {
        this.file = file;
    }
}
