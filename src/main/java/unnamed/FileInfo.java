/*
 * Immutable metadata for one stored file, exposed through ObjectInfo; each getter returns a field
 * fixed at construction, while isValid always reports true and getVersion always reports 1.
 */
package unnamed;

import java.util.Date;

public final class FileInfo implements ObjectInfo {
    public final int code;
    public final boolean compressed;
    public final int flags;
    public final short type;
    public final int checksum;
    public final long size;
    public final String fileName;
    public final Date modified;

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final int getStorageId() {
        return code;
    }

    @Override
    public final boolean isProtected() {
        return compressed;
    }

    /**
     * getHeight reports the flags field and getWidth below reports checksum, so ObjectInfo callers
     * receive those values under these names.
     */
    @Override
    public final int getHeight() {
        return flags;
    }

    @Override
    public final short getFormat() {
        return type;
    }

    @Override
    public final int getWidth() {
        return checksum;
    }

    @Override
    public final long getFileSize() {
        return size;
    }

    @Override
    public final String getFileName() {
        return fileName;
    }

    @Override
    public final Date getCaptureDate() {
        return modified;
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    /**
     * Parameter order differs from field order and from the shorter constructor, where type is
     * fifth rather than second, so arguments must be matched by position with care.
     */
    public FileInfo(
            int code,
            short type,
            boolean compressed,
            long size,
            String fileName,
            Date modified,
            int checksum,
            int flags) {
        this.code = code;
        this.type = type;
        this.compressed = compressed;
        this.size = size;
        this.fileName = fileName;
        // The Date reference is stored as given, and getCaptureDate returns that same object.
        this.modified = modified;
        this.checksum = checksum;
        this.flags = flags;
    }

    /**
     * Leaves checksum and flags at 0, so getWidth and getHeight return 0 for objects built this
     * way.
     */
    public FileInfo(int code, long size, String fileName, Date modified, short type, boolean compressed) {
        this.code = code;
        this.type = type;
        this.compressed = compressed;
        this.size = size;
        this.fileName = fileName;
        this.modified = modified;
        this.checksum = 0;
        this.flags = 0;
    }
}
