/*
 * Finds an embedded JPEG preview in a raw camera buffer, decodes it to a Bitmap and packages it
 * with header values as LiveViewData; the other methods answer capability questions by querying
 * feature codes on the CameraDownloadManager host. decode remembers where the last JPEG started
 * and reuses one Bitmap across calls, which releaseBitmap recycles. The FrameInfo and list inside
 * each result are also overwritten by the next decode.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class NefImageReader implements ImageFormatHandler {
    public final CameraDownloadManager host;
    /**
     * JPEG start positions tried in this order, after the cached lastOffset and before a scan of
     * the first 512 positions.
     */
    public final int[] thumbnailOffsets = {64, 112, 128, 376, 384};
    /**
     * -1 means no previous hit; isJpegStart rejects it because it requires offset >= 0.
     */
    public int lastOffset = -1;
    /**
     * Last decoded bitmap; below API 29 it is passed back as inBitmap so the next decode reuses
     * its memory.
     */
    public Bitmap decodedBitmap;
    /**
     * One FrameInfo overwritten on every decode and placed in results, so an earlier LiveViewData
     * sees later changes.
     */
    public final FrameInfo imageInfo = new FrameInfo();
    public final ArrayList matchedInfos = new ArrayList();

    public NefImageReader(CameraDownloadManager cardHandle) {
        host = cardHandle;
    }

    // A JPEG stream begins with the SOI marker (FF D8) followed by another marker prefix (FF)
    public static boolean isJpegStart(int offset, byte[] data) {
        // Needs offset+4 within the array although only three bytes are compared.
        return offset >= 0 && offset + 4 <= data.length && data[offset] == -1 && data[offset + 1] == -40 && data[offset + 2] == -1;
    }

    /**
     * Mutable output is forced unless immutable is allowed and the image is not marked mutable:
     * (true,false) keeps the decoder default, (false,false) forces mutable.
     */
    public static void setMutableIfNeeded(boolean allowImmutable, boolean isMutable, ImageDecoder imageDecoder) {
        if (!allowImmutable || isMutable) {
            imageDecoder.setMutableRequired(true);
        }
    }

    @Override
    public final double getAspectRatio() {
        return 1.0;
    }

    @Override
    public final String getCapabilityKey() {
        // One character per feature in this order, '1' when supported, e.g. "11010" when the third
        // and fifth are missing.
        CameraDownloadManager host = this.host;
        StringBuilder sb = new StringBuilder();
        sb.append(host.supportsFeature((short) -28159) ? "1" : "0");
        sb.append(host.supportsFeature((short) -28157) ? "1" : "0");
        sb.append(host.supportsFeature((short) -28479) ? "1" : "0");
        sb.append(host.supportsFeature((short) -28156) ? "1" : "0");
        sb.append(host.supportsFeature((short) -28155) ? "1" : "0");
        return sb.toString();
    }

    @Override
    public final String getMimeType() {
        return "image/x-nikon-nef";
    }

    @Override
    public final boolean hasExif() {
        return host.supportsFeature((short) 4110);
    }

    @Override
    public final boolean isRotationRequired() {
        CameraDownloadManager host = this.host;
        return host.supportsFeature((short) -28159) && host.getPropertyCurrent((short) -11870) != 1;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final boolean isSupported() {
        return host.supportsFeature((short) -28473);
    }

    @Override
    public final boolean isValidSignature() {
        CameraDownloadManager host = this.host;
        return host.supportsFeature((short) -28159) && host.supportsFeature((short) -28157) && host.supportsFeature((short) -28479);
    }

    @Override
    public final LiveViewData decode(byte[] data, boolean cropToThumbnail, boolean useMinimum) {
        // Null input or buffers of 520 bytes or fewer return null before any search.
        if (data == null || data.length <= 520) {
            return null;
        }

        int offset = 0;
        int found = 0;

        // The first hit wins: cached offset, then fixed candidates, then each position 0 to 511;
        // found stops the later stages.
        if (isJpegStart(lastOffset, data)) {
            offset = lastOffset;
            found = 1;
        }

        for (int i = 0; found == 0 && i < thumbnailOffsets.length; i++) {
            if (isJpegStart(thumbnailOffsets[i], data)) {
                offset = thumbnailOffsets[i];
                found = 1;
            }
        }

        if (found == 0) {
            for (int i = 0; found == 0 && i < 512; i++) {
                if (isJpegStart(i, data)) {
                    offset = i;
                    found = 1;
                }
            }
        }

        if (found != 0) {
            lastOffset = offset;
            CameraErrorCodes cam = new CameraErrorCodes(data);

            short srcWidth = cam.readShort(getModelTag());
            short srcHeight = cam.readShort(getSizeTag());

            ArrayList array = matchedInfos;
            array.clear();

            short src2Width = cam.readShort(getCompressionTag());
            short src2Height = cam.readShort(getSamplesTag());
            FrameInfo info1 = imageInfo;
            info1.x = src2Width;
            info1.y = src2Height;

            short rowSrc = cam.readShort(getRowsTag());
            short stripSrc = cam.readShort(getXOffsetTag());

            // Header size divided by the row or strip value, or 5 when that value is zero or
            // negative; e.g. 6000 over 640 gives 9.375.
            info1.scaleX = rowSrc > 0 ? (float) srcWidth / rowSrc : 5f;
            info1.scaleY = stripSrc > 0 ? (float) srcHeight / stripSrc : 5f;

            // The frame is listed only with positive x and y; otherwise the result carries an
            // empty list.
            if (info1.x > 0 && info1.y > 0) {
                array.add(info1);
            }

            byte orientationRaw = (byte) cam.readByte(getMakeTag());
            // Values 2 and 3 swap; all others pass unchanged into the rotation fallback below.
            if (orientationRaw == 2) {
                orientationRaw = 3;
            } else if (orientationRaw == 3) {
                orientationRaw = 2;
            }

            info1.type = 1;
            boolean hasFlipInfo = false;
            // The byte is read only when the JPEG starts after it; 1 sets type 3, 2 sets type 2,
            // any other value keeps 1, and any nonzero byte sets hasFlipInfo.
            if (offset > getDataOffsetTag()) {
                byte rawFlip = data[getDataOffsetTag()];
                if (rawFlip != 0) {
                    if (rawFlip == 1) {
                        info1.type = 3;
                    }
                    if (rawFlip == 2) {
                        info1.type = 2;
                    }
                    hasFlipInfo = true;
                }
            }

            int angle1 = -1;
            int angle2 = -1;
            // The JPEG must start after 64, so with the candidate 64 both angles stay -1.
            if (offset > getStripTagOffset() + 12) {
                angle1 = cam.readInt(getStripTagOffset());
                angle2 = cam.readInt(getStripTagOffset() + 4);
            }

            int raw1 = -1;
            int raw2 = -1;
            int raw3 = -1;
            int raw4 = -1;
            // These stay -1 unless the JPEG starts after 355, as with the candidates 376 and 384.
            if (offset > getImageLengthTag()) {
                raw1 = cam.readValue(getImageWidthTag(), 1);
                raw2 = cam.readValue(getBitsTag(), 1);
                raw3 = cam.readValue(getTileTag(), 1);
                raw4 = cam.readValue(getImageLengthTag(), 1);
            }

            Bitmap decoded;
            try {
                // Below API 29 BitmapFactory decodes into the previous bitmap while it is still
                // live; inBitmap requires inMutable, hence it is set.
                if (Build.VERSION.SDK_INT < 29) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    boolean mutable = true;
                    opts.inMutable = mutable;

                    if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
                        opts.inBitmap = decodedBitmap;
                    }

                    decoded = BitmapFactory.decodeByteArray(data, offset, data.length - offset, opts);
                    decodedBitmap = decoded;
                } else {
                    // API 29 and later wrap the array slice without copying it and decode through
                    // ImageDecoder, passing both flags to a DecodeCallback.
                    ImageDecoder.Source src = ImageDecoder.createSource(ByteBuffer.wrap(data, offset, data.length - offset));
                    decoded = ImageDecoder.decodeBitmap(src, new DecodeCallback(useMinimum, cropToThumbnail,  (byte) 2));
                    decodedBitmap = decoded;
                }

                // A positive angle1 of 90 gives 9000; when angle1 is -1 or 0, orientation 2 (a
                // swapped 3) gives 18000.
                int rot = angle1 > 0 ? angle1 * 100 : orientationRaw * 9000;
                // Angles above 180 become negative, e.g. 270 gives -90 and is sent as -9000; the
                // default -1 becomes -100.
                int flip1 = angle2 > 180 ? angle2 - 360 : angle2;

                return new LiveViewData(decoded, true, array, srcWidth, srcHeight,
                        raw3, raw4, raw1, raw2,
                        rot, flip1 * 100,
                        null, null, null, null,
                        src2Width, src2Height,
                        hasFlipInfo, -1);
            } catch (Exception ex) {
                // On any failure the cached bitmap is recycled and cleared so it is never offered
                // as inBitmap again, and null is returned.
                Bitmap bitmap = decodedBitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                decodedBitmap = null;
                return null;
            }
        }

        return null;
    }

    @Override
    public final void decodeInto(CameraEventListener dataCallback) {
        CameraDownloadManager host = this.host;
        // The range request is used when its feature exists; otherwise the callback is posted for
        // the other code.
        if (host.supportsFeature((short) -28153)) {
            host.postRange((short) -28153, -1, 0, dataCallback, false);
        } else {
            host.postFlagCallback((short) 4110, dataCallback, false);
        }
    }

    @Override
    public final boolean isCompatible(short deviceType, String model) {
        return deviceType == 12288 && model.toUpperCase(Locale.ENGLISH).endsWith("");
    }

    @Override
    public final boolean isLossless() {
        return true;
    }

    @Override
    public final boolean requiresFullDecode() {
        return false;
    }

    @Override
    public final void releaseBitmap() {
        Bitmap decodedBitmap = this.decodedBitmap;
        // An already recycled bitmap is not recycled again; the field is cleared either way, so
        // the next decode starts without reuse.
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            this.decodedBitmap.recycle();
        }

        this.decodedBitmap = null;
    }

    /**
     * These getters are public and not final, so a subclass can move any header position; decode
     * calls them on every run.
     */
    public int getBitsTag() {
        return 353;
    }

    public int getCompressionTag() {
        return 28;
    }

    public int getDataOffsetTag() {
        return 48;
    }

    public int getImageLengthTag() {
        return 355;
    }

    public int getImageWidthTag() {
        return 352;
    }

    public int getMakeTag() {
        return 37;
    }

    public int getModelTag() {
        return 12;
    }

    public int getRowsTag() {
        return 24;
    }

    public int getSamplesTag() {
        return 30;
    }

    public int getSizeTag() {
        return 14;
    }

    public int getStripTagOffset() {
        return 52;
    }

    public int getTileTag() {
        return 354;
    }

    public int getXOffsetTag() {
        return 26;
    }
}
