/*
 * Wraps one byte by handing it straight to the MapEntryMeta constructor.
 */
package unnamed;

public final class ByteWrapper extends MapEntryMeta {

   public ByteWrapper(byte b) {
      super(b);
   }
}
