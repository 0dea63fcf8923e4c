/*
 * Reads fields of a PTP ObjectInfo data set at their fixed standard offsets: storage id at 0,
 * format at 4, protection at 6, compressed size at 8, image width and height at 26 and 30, and the
 * file name string at 52. The capture date is the PTP string that follows the name. The optional
 * second buffer is consulted only for a reported size of 0.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An object's PTP ObjectInfo data set. When the device reported size 0 (a file over 4 GB), sizes
 * holds the vendor listing entry with the 64-bit size.
 */
public final class Holder implements ObjectInfo {
    public final CameraErrorCodes info;
    public final CameraErrorCodes sizes;

    public Holder(CameraErrorCodes info, CameraErrorCodes sizes) {
        this.info = info;
        this.sizes = sizes;
    }

    @Override
    public int getStorageId() {
        return info.readInt(0);
    }

    @Override
    public short getFormat() {
        return info.readShort(4);
    }

    @Override
    public boolean isProtected() {
        return info.readShort(6) != 0;
    }

    @Override
    public long getFileSize() {
        long size = info.readLong(8, 4);
        // 4 + 0x20 is 36 bytes, exactly enough to hold the eight size bytes at 0x1C to 0x23.
        if (size == 0 && sizes != null && sizes.length() >= 4 + 0x20) {
            // count at 0, the first entry from 4 with its size at 0x18
            return sizes.readLong(4 + 0x18, 8);
        }
        return size;
    }

    @Override
    public String getFileName() {
        return info.readString(52);
    }

    /** The capture date string that follows the file name, e.g. 20240131T120000. */
    @Override
    public Date getCaptureDate() {
        // A PTP string is one count byte followed by two bytes per counted character. A 13-count
        // name such as "DSC_0001.JPG" plus its terminator puts the date at 52 + 1 + 26 = 79.
        int pos = 52 + 1 + 2 * info.readCharCount(52);
        String text = pos < info.length() ? info.readString(pos) : "";
        // Only the first 15 characters are parsed, so anything after the seconds is ignored.
        if (text.length() >= 15) {
            try {
                return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(text.substring(0, 15));
            } catch (ParseException e) {
                // falls through to no date
            }
        }
        // A missing, short or unparsable date gives the epoch, Date(0), rather than null.
        return new Date(0L);
    }

    @Override
    public int getWidth() {
        return info.readInt(26);
    }

    @Override
    public int getHeight() {
        return info.readInt(30);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean isValid() {
        // 53 bytes is the minimum that reaches the file name's count byte at offset 52.
        return info.length() >= 53;
    }
}
