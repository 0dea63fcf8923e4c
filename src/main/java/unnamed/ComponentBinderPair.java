/*
 * Holds a ComponentName together with an IBinder in final fields; it has no behaviour of its own.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

public final class ComponentBinderPair {
   public final ComponentName componentName;
   public final IBinder binder;

   public ComponentBinderPair(ComponentName componentName, IBinder binder) {
      this.componentName = componentName;
      this.binder = binder;
   }
}
