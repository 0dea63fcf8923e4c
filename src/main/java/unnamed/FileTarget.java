/*
 * Opens a FileOutputStream lazily on the first write and forwards every write to it; flush and
 * close do nothing until a write has opened the file.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream to a file that is opened on the first write, so creating one cannot fail; the
 * writer meets any error when it writes.
 */
public final class FileTarget extends OutputStream {
    public final File file;
    public FileOutputStream out;

    public FileTarget(File file) {
        this.file = file;
    }

    public FileOutputStream stream() throws IOException {
        // The stream opens only once, and later calls return the same stream; opening truncates an
        // existing file.
        if (out == null) {
            out = new FileOutputStream(file);
        }
        return out;
    }

    @Override
    public void write(int b) throws IOException {
        stream().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream().write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // Closing before any write leaves the file neither created nor truncated.
        if (out != null) {
            out.close();
        }
    }
}
