/*
 * Presents one file of a ContentItem as ObjectInfo. mediaType chooses the file: 0 uses the jpg
 * fields, 1 the raw fields, and any other value the mov fields. Capture date, protection, storage
 * id and version are the same for every type, and width and height are always 0. File sizes are
 * read through NameHasher.contentLength on first use and written back into the shared ContentItem,
 * so all views over one item share those cached sizes.
 */
package unnamed;

import java.util.Date;

public final class ImageFileInfo implements ObjectInfo {
    public final byte mediaType;

    public final ContentItem fileInfo;

    public ImageFileInfo(ContentItem fileInfo, byte mediaType) {
        this.mediaType = mediaType;
        this.fileInfo = fileInfo;
    }

    @Override
    public final int getVersion() {
        // Same result for every media type. Only format, name, size and validity differ.
        switch (mediaType) {
            case 0:
            case 1:
            default:
                return 1;
        }
    }

    @Override
    public final Date getCaptureDate() {
        switch (mediaType) {
            case 0:
            case 1:
            default:
                // The capture date is the item's lastModified value, whatever the media type.
                return fileInfo.lastModified;
        }
    }

    @Override
    public final int getStorageId() {
        switch (mediaType) {
            case 0:
            case 1:
            default:
                // Every media type reports the same storage id.
                return 65537;
        }
    }

    @Override
    public final boolean isProtected() {
        switch (mediaType) {
            case 0:
            case 1:
            default:
                // Protection reflects the item's hidden flag.
                return fileInfo.hidden;
        }
    }

    @Override
    public final int getWidth() {
        switch (mediaType) {
            case 0:
            case 1:
            default:
                // Width and height are not known here, so both report 0.
                return 0;
        }
    }

    @Override
    public final short getFormat() {
        // Each media type has its own fixed format code.
        switch (mediaType) {
            case 0:
                return 14344;
            case 1:
                return -20223;
            default:
                return -18046;
        }
    }

    @Override
    public final int getHeight() {
        switch (mediaType) {
            case 0:
            case 1:
            default:
                return 0;
        }
    }

    @Override
    public final String getFileName() {
        switch (mediaType) {
            case 0:
                return fileInfo.jpgName;
            case 1:
                return fileInfo.rawName;
            default:
                return fileInfo.movName;
        }
    }

    @Override
    public final long getFileSize() {
        switch (mediaType) {
            case 0:
                // The size is read lazily and cached in the shared ContentItem. A stored value of 0
                // or less counts as not read, so such a size is read again on every call.
                if (fileInfo.jpgSize <= 0L) {
                    fileInfo.jpgSize = NameHasher.contentLength(fileInfo.jpgSource);
                }
                return fileInfo.jpgSize;
            case 1:
                // The raw and mov sizes follow the same read-once rule as the jpg size.
                if (fileInfo.rawSize <= 0L) {
                    fileInfo.rawSize = NameHasher.contentLength(fileInfo.rawSource);
                }
                return fileInfo.rawSize;
            default:
                if (fileInfo.movSize <= 0L) {
                    fileInfo.movSize = NameHasher.contentLength(fileInfo.movSource);
                }
                return fileInfo.movSize;
        }
    }

    @Override
    public final boolean isValid() {
        // A file is valid only when its own name and the shared metadata are both non-null; an
        // item with jpgName set but rawName null is valid for type 0 but not for type 1.
        switch (mediaType) {
            case 0:
                if (fileInfo.jpgName == null || fileInfo.metadata == null) {
                    return false;
                }
                return true;
            case 1:
                if (fileInfo.rawName == null || fileInfo.metadata == null) {
                    return false;
                }
                return true;
            default:
                if (fileInfo.movName == null || fileInfo.metadata == null) {
                    return false;
                }
                return true;
        }
    }
}
