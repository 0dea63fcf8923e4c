/*
 * Stores protobuf fields that no schema matched, as parallel tag and value arrays with count
 * entries in use. The low three bits of each tag give the wire type and the rest the field number;
 * writeTo and getSerializedSize branch on the wire type the same way. equals and hashCode look
 * only at the first count tags and values. getSerializedSize caches its result in
 * memoizedSerializedSize.
 */
package unnamed;

public final class UnknownFieldSet {

   public static final UnknownFieldSet EMPTY;
   public int count;
   public int[] tags;
   public Object[] values;
   public int memoizedSerializedSize;
   public boolean isMutable;

   static {
      // Shared empty instance, created not mutable.
      EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
   }

   public UnknownFieldSet(int count, int[] tags, Object[] values, boolean isMutable) {
      super();
      // -1 marks the size as not yet computed.
      this.memoizedSerializedSize = -1;
      this.count = count;
      this.tags = tags;
      this.values = values;
      this.isMutable = isMutable;
   }

   public final void writeTo(TaggedHolder writer) throws InvalidProtocolBufferException {
      CodedOutputStream output = (CodedOutputStream) writer.value;
      if(this.count != 0) {
         int i;
         for(i = 0; true; ++i) {
            if(i >= this.count) {
               break;
            }
            int tag = this.tags[i];
            Object value = this.values[i];
            // Tag 26 is binary 11010: wire type 2 and field number 3.
            int wireType = tag & 7;
            int fieldNumber = tag >>> 3;
            // Expected value types by wire type: 0 and 1 hold Long, 2 holds ByteString2, 3 holds a
            // nested UnknownFieldSet, 5 holds Integer.
            if(wireType != 0) {
               if(wireType != 1) {
                  if(wireType != 2) {
                     if(wireType != 3) {
                        if(wireType != 5) {
                           // Any other wire type, 4 included, passes an InvalidTagException to
                           // ControlMessage.raise and returns, leaving the earlier fields written.
                           ControlMessage.raise(new InvalidTagException());
                           return;
                        }

                        output.c(fieldNumber, (Integer) value);
                     }
                     else {
                        // A group is written as marker 3 with the field number, then the nested
                        // set through the same writer, then marker 4.
                        output.a(fieldNumber, 3);
                        ((UnknownFieldSet) value).writeTo(writer);
                        output.a(fieldNumber, 4);
                     }
                  }
                  else {
                     output.g(fieldNumber, (ByteString2) value);
                  }
               }
               else {
                  output.e(fieldNumber, (Long) value);
               }
            }
            else {
               output.d(fieldNumber, (Long) value);
            }
         }
      }
   }

   public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size == -1) {
         int total = 0;
         for(int i = 0; i < this.count; ++i) {
            int tag = this.tags[i];
            int fieldNumber = tag >>> 3;
            switch(tag & 7) {
               case 0: {
                  long value = (Long) this.values[i];
                  // Wire type 0 adds the size from n(value) to the tag size.
                  int tagSize = CodedOutputStream.m(fieldNumber << 3);
                  total += CodedOutputStream.n(value) + tagSize;
                  break;
               }
               case 1: {
                  ((Long) this.values[i]).getClass();
                  total += CodedOutputStream.m(fieldNumber << 3) + 8;
                  break;
               }
               case 2: {
                  ByteString2 bytes = (ByteString2) this.values[i];
                  int tagSize = CodedOutputStream.m(fieldNumber << 3);
                  int length = bytes.size();
                  // The length is passed twice along with the tag size and the running total.
                  total = SerializedSizes.addLengthDelimitedSize(length, length, tagSize, total);
                  break;
               }
               case 3: {
                  int tagSize = CodedOutputStream.m(fieldNumber << 3);
                  // The tag size is counted twice, once for the start marker and once for the end
                  // marker, plus the nested set's own size.
                  total += ((UnknownFieldSet) this.values[i]).getSerializedSize() + tagSize + tagSize;
                  break;
               }
               case 5: {
                  ((Integer) this.values[i]).getClass();
                  total += CodedOutputStream.m(fieldNumber << 3) + 4;
                  break;
               }
               default: {
                  // Unlike writeTo, an invalid wire type here throws IllegalStateException.
                  throw new IllegalStateException(new InvalidTagException());
               }
            }
         }

         // Stored so later calls return at once; nested groups cache their own sizes.
         this.memoizedSerializedSize = total;
         return total;
      }

      return size;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      }

      if(other != null && other instanceof UnknownFieldSet) {
         UnknownFieldSet that = (UnknownFieldSet) other;
         // Equal only with the same count and the same tags and values in the same order; the same
         // fields in another order compare unequal.
         if(this.count == that.count) {
            int[] tags = this.tags;
            int[] otherTags = that.tags;
            for(int i = 0; i < this.count; ++i) {
               if(tags[i] != otherTags[i]) {
                  return false;
               }
            }
            Object[] values = this.values;
            Object[] otherValues = that.values;
            for(int i = 0; i < this.count; ++i) {
               if(!values[i].equals(otherValues[i])) {
                  return false;
               }
            }
            return true;
         }
      }

      return false;
   }

   public final int hashCode() {
      // Mixes count, tags and values with factor 31. With count 0: base 16337, combined (17 +
      // 16337) × 31 = 506974, result 506991. It uses the same entries as equals, so equal sets
      // hash equally.
      int valuesHash = 17;
      int base = (this.count + 527) * 31;
      int tagsHash = 17;
      for(int i = 0; i < this.count; ++i) {
         tagsHash = tagsHash * 31 + this.tags[i];
      }

      int combined = (tagsHash + base) * 31;
      for(int i = 0; i < this.count; ++i) {
         valuesHash = valuesHash * 31 + this.values[i].hashCode();
      }

      return valuesHash + combined;
   }
}
