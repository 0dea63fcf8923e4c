package unnamed;

import java.util.Date;

public final class ThumbnailStream implements ObjectInfo {
   public final int index;

   public ThumbnailStream(int index) {
      this.index = index;
   }

   @Override
   public short getShortCode() {
      return 14344;
   }

   @Override
   public int getType() {
      return 0x10001;
   }

   @Override
   public String getFileName() {
      return "preview_" + index;
   }

   @Override
   public long getLength() {
      return 0L;
   }

   @Override
   public int getSize() {
      return 0;
   }

   @Override
   public Date getModifiedDate() {
      return new Date();
   }

   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public int getSequence() {
      return 0;
   }

   @Override
   public boolean isValid() {
      return true;
   }

   @Override
   public boolean isEncrypted() {
      return true;
   }
}
