/*
 * Passes a bundle result to a completion callback. The kind byte picks a switch branch, but every
 * branch calls setResult with the bundle unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class BundleCallbackHandler extends BundleHandlerBase {
   public final byte kind;
   public final CompletionCallback listener;

   public BundleCallbackHandler(ListenerOwner listenerOwner, CompletionCallback listener) {
      super((byte) 0);
      this.kind = 0;
      this.listener = listener;
      // getClass() only makes a null owner fail here; this two-argument form always sets kind 0.
      listenerOwner.getClass();
   }

   public final void onBundleResult(Bundle bundle) {
      switch (this.kind) {
         case 0:
            this.listener.setResult(bundle);
            return;
         case 1:
            this.listener.setResult(bundle);
            return;
         default:
            this.listener.setResult(bundle);
      }
   }

   public BundleCallbackHandler(ListenerOwner listenerOwner, CompletionCallback listener, byte kind) {
      super((byte) 0);
      this.kind = kind;
      this.listener = listener;
   }
}
