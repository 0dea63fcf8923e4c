/*
 * Index kinds, each storing its number as a char, printed like "LLQ index 1".
 */
package unnamed;

public enum IndexKind {
   Unknown(65535),
   LLQ(1),
   UL(2),
   NSID(3),
   Owner(4);

   public final char index;

   IndexKind(int index) {
      this.index = (char)index;
   }

   @Override
   public final String toString() {
      return this.name() + " index " + (int)this.index;
   }
}
