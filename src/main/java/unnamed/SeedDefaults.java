/*
 * The static initializer sets VALUE to 0; the random number and the map are discarded.
 */
package unnamed;

import java.util.HashMap;
import java.util.Random;

public abstract class SeedDefaults {
   public static final int VALUE;

   static {
      VALUE = 0;
      Math.abs((new Random()).nextInt());
      new HashMap<>();
   }
}
