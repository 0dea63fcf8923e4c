package unnamed;

/**
 * Mutable pair of strings whose public fields callers may reassign.
 */
public final class StringPair {
   public String first;
   public String second;

   public StringPair(String first, String second) {
      this.first = first;
      this.second = second;
   }
}
