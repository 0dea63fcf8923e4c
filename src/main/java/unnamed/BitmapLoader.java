/*
 * Decodes live-view frames from a camera. Each frame starts with a 136-byte header. When byte 1 of
 * that header is 1, a JPEG follows and is decoded into the bitmap field, reusing the previous
 * bitmap where the platform allows. Otherwise the frame carries a table of focus areas, which
 * replaces the contents of the shared frames list. The capability and status queries delegate to
 * feature and property checks on the frame source. release frees the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class BitmapLoader implements LiveViewDecoder {
   public Bitmap bitmap;
   public ArrayList frames;
   public CameraDownloadManager frameSource;

   @Override
   public final boolean isAvailable() {
      return this.frameSource.supportsFeature((short)1);
   }

   @Override
   public final boolean isReady() {
      return true;
   }

   @Override
   public final int getFormat() {
      return 5;
   }

   @Override
   public final LiveViewData decodeFrame(byte[] data, boolean preview, boolean editable) {
      ArrayList frames = this.frames;
      if (data != null) {
         int length = data.length;
         // The header is 136 bytes, so both the JPEG data and the first focus-area entry start at
         // this offset.
         int offset = 136;
         if (length >= 136) {
            // Byte 1 == 1: a JPEG image follows the 136-byte header
            if (data[1] == 1) {
               // JPEG length is a 3-byte big-endian value at bytes 12 to 14; for example, the
               // bytes 0x00 0x12 0x34 give 4660.
               int size = readBigEndian(data, 12, 3);

               try {
                  // Below API 29, BitmapFactory decodes into the previous bitmap when it exists
                  // and is not recycled. From API 29, ImageDecoder is used with a listener that
                  // receives the preview and editable flags.
                  if (Build.VERSION.SDK_INT < 29) {
                     BitmapFactory.Options options = new BitmapFactory.Options();
                     options.inMutable = true;
                     Bitmap previous = this.bitmap;
                     if (previous != null && !previous.isRecycled()) {
                        options.inBitmap = this.bitmap;
                     }

                     this.bitmap = BitmapFactory.decodeByteArray(data, 136, size, options);
                  } else {
                     this.bitmap = ImageDecoder.decodeBitmap(
                        ImageDecoder.createSource(ByteBuffer.wrap(data, 136, size)), new HeaderDecodedListener(editable, preview, (byte)3)
                     );
                  }
               } catch (Exception e) {
                  Bitmap failed = this.bitmap;
                  if (failed != null) {
                     failed.recycle();
                  }

                  this.bitmap = null;
               }

               // The JPEG path leaves the frames list as the last focus table filled it, and marks
               // the result with true.
               return new LiveViewData(this.bitmap, true, frames, 10000, 10000, -1, -1, -1, -1, 0, 0, null, null, null, null, -1, -1, false, -1);
            }

            // Otherwise the payload is a table of focus areas
            readBigEndian(data, 12, 3);
            readBigEndian(data, 16, 1);
            readBigEndian(data, 17, 1);
            // count entries are read, each entrySize bytes apart. Fields sit at fixed offsets 0 to
            // 10 within an entry, so any bytes past those are skipped.
            int count = readBigEndian(data, 18, 2);
            int entrySize = readBigEndian(data, 20, 2);
            // The same list object is cleared and refilled, so results returned earlier, which
            // hold this list, see the new areas.
            frames.clear();

            for (int i = 0; i < count; i++) {
               int left = readBigEndian(data, offset, 2);
               int top = readBigEndian(data, offset + 2, 2);
               int right = readBigEndian(data, offset + 4, 2);
               int bottom = readBigEndian(data, offset + 6, 2);
               int state = readBigEndian(data, offset + 8, 1);
               int active = readBigEndian(data, offset + 9, 1);
               readBigEndian(data, offset + 10, 1);
               offset += entrySize;
               // Only entries with state 1 or 2 and a nonzero active byte become areas.
               if ((state == 1 || state == 2) && active != 0) {
                  FrameInfo area = new FrameInfo();
                  area.x = left;
                  area.y = top;
                  // The scales map the box onto a 10000-unit space; for example, left 2000 and
                  // right 4500 give a width of 2500 and a scaleX of 4.0.
                  area.scaleX = 10000.0F / (right - left);
                  area.scaleY = 10000.0F / (bottom - top);
                  area.type = 2;
                  frames.add(area);
               }
            }

            return new LiveViewData(this.bitmap, false, frames, 10000, 10000, -1, -1, -1, -1, 0, 0, null, null, null, null, -1, -1, false, -1);
         }
      }

      // Null data, or data shorter than the 136-byte header, yields no result.
      return null;
   }

   @Override
   public final boolean canCapture() {
      return this.frameSource.supportsFeature((short)4110);
   }

   @Override
   public final boolean isIgnoredResponse(short code, String message) {
      // Only code -20223 counts as ignored; the message is not consulted.
      return code == -20223;
   }

   @Override
   public final boolean canDecode() {
      return true;
   }

   @Override
   public final double getAspectRatio() {
      return 0.34;
   }

   @Override
   public final void release() {
      // The bitmap is recycled only if still live, then cleared so the next decode does not try to
      // reuse it.
      Bitmap current = this.bitmap;
      if (current != null && !current.isRecycled()) {
         this.bitmap.recycle();
      }

      this.bitmap = null;
   }

   @Override
   public final boolean isActive() {
      return this.frameSource.getPropertyCurrent((short)2) == 1;
   }

   // Reads a big-endian unsigned value of the given length, stopping at the end of the array
   public static int readBigEndian(byte[] data, int offset, int length) {
      int result = 0;

      for (int i = 0; i < length; i++) {
         int position = offset + i;
         if (position >= data.length) {
            break;
         }

         // Masking with 255 keeps each byte unsigned; for example, 0x01 0x0A at length 2 gives
         // 266.
         result = result << 8 | data[position] & 255;
      }

      return result;
   }

   /**
    * Mutable output is required in every case except a preview that is not editable.
    */
   public static void configureDecoder(boolean preview, boolean editable, ImageDecoder decoder) {
      if (preview && !editable) {
         return;
      }

      decoder.setMutableRequired(true);
   }

   @Override
   public final boolean isSupported() {
      return this.frameSource.supportsFeature((short)2);
   }

   @Override
   public final void capture(CameraEventListener listener) {
      this.frameSource.postFlagCallback((short)4110, listener, false);
   }

   @Override
   public final boolean isRotated() {
      return false;
   }
}
