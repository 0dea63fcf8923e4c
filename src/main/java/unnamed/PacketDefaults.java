package unnamed;

public abstract class PacketDefaults {
   public static final int VALUE;

   static {
      // VALUE is always 0.
      VALUE = 0;
      // read for its side effect of loading NativeMemoryConstants
      int value = NativeMemoryConstants.ZERO;
   }
}
