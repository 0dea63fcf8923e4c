/*
 * Describes a preview object known only by its index. It reports a fixed format, storage id and
 * version, zero size and dimensions, is flagged valid and protected, and dates its capture to the
 * moment of the call.
 */
package unnamed;

import java.util.Date;

public final class ThumbnailStream implements ObjectInfo {
   public final int index;

   public ThumbnailStream(int index) {
      this.index = index;
   }

   @Override
   public short getFormat() {
      return 14344;
   }

   @Override
   public int getStorageId() {
      return 0x10001;
   }

   @Override
   public String getFileName() {
      // Index 3 yields "preview_3".
      return "preview_" + index;
   }

   @Override
   public long getFileSize() {
      return 0L;
   }

   @Override
   public int getWidth() {
      return 0;
   }

   @Override
   public Date getCaptureDate() {
      // A new Date is created on each call, so repeated calls return different times.
      return new Date();
   }

   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public int getHeight() {
      return 0;
   }

   @Override
   public boolean isValid() {
      return true;
   }

   @Override
   public boolean isProtected() {
      return true;
   }
}
