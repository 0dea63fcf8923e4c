/*
 * Mutable parameter holder. create() gives defaults, and build() copies features, enabled and
 * version into a new instance whose parent is this one.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class ExecuteParams {
   public Feature[] features;
   public boolean enabled;
   public short version;
   public Object parent;

   public static ExecuteParams create() {
      ExecuteParams params = new ExecuteParams();
      params.enabled = true;
      params.version = 0;
      return params;
   }

   public ExecuteParams build() {
      boolean hasParent;
      if (this.parent != null) {
         hasParent = true;
      } else {
         hasParent = false;
      }

      Preconditions.b("execute parameter required", hasParent);
      Feature[] features = this.features;
      boolean enabled = this.enabled;
      short version = this.version;
      ExecuteParams params = new ExecuteParams();
      params.parent = this;
      params.features = features;
      // The copy is enabled only when features is non-null and this one is enabled, so enabled
      // true with null features gives false.
      params.enabled = features != null && enabled;
      params.version = version;
      return params;
   }
}
