/*
 * Lazily resolves one shared za0. The first getInstance call asks the generated registry class, if
 * present, for its getEmptyRegistry result by reflection, and otherwise settles on the static
 * empty instance.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class za0 {
   public static volatile za0 generatedRegistry;
   public static final za0 emptyRegistry;

   static {
      emptyRegistry = new za0();
      Map emptyMap = Collections.EMPTY_MAP;
   }

   public static za0 getInstance() {
      Globals globals = Globals.INSTANCE;
      za0 registry = generatedRegistry;
      // The volatile field is read without a lock; only a null read enters the synchronized block,
      // which checks again so the lookup runs once.
      if(registry == null) {
         za0 loaded;
         synchronized(za0.class) {
            loaded = generatedRegistry;
            if(loaded == null) {
               Class registryClass = GeneratedRegistryLoader.registryClass;
               loaded = null;
               if(registryClass != null) {
                  try {
                     loaded = (za0)registryClass.getDeclaredMethod("getEmptyRegistry").invoke(null);
                  } catch (Exception e) {
                     // falls back to the empty registry below
                  }
               }

               // A missing class, a failing invocation or a null result all end with
               // emptyRegistry, so later calls never retry the lookup.
               if(loaded == null) {
                  loaded = emptyRegistry;
               }

               generatedRegistry = loaded;
            }
         }

         return loaded;
      }

      return registry;
   }
}
