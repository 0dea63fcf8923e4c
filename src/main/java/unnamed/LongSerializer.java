/*
 * Serializer for Kotlin Long values. write unboxes any Number to a long for the encoder, read
 * delegates to the decoder, and one shared descriptor names the type.
 */
package unnamed;

public final class LongSerializer implements TreeNode {
   public static final LongSerializer INSTANCE = new LongSerializer();
   public static final PrimitiveDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.Long", PrimitiveKind.LONG);

   @Override
   public final void write(ObjectInfoReader encoder, Object value) {
      long longValue = ((Number)value).longValue();
      encoder.writeLong(longValue);
   }

   @Override
   public final Object read(Decoder decoder) {
      return decoder.h();
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return DESCRIPTOR;
   }
}
