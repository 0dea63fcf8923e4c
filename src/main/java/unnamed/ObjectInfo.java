/*
 * Read-only description of a stored object: storage id, format, protection, size, name, capture
 * date, dimensions, version and validity.
 */
package unnamed;

import java.util.Date;

public interface ObjectInfo {
    int getStorageId();

    short getFormat();

    boolean isProtected();

    long getFileSize();

    String getFileName();

    Date getCaptureDate();

    int getWidth();

    int getHeight();

    int getVersion();

    boolean isValid();

}
