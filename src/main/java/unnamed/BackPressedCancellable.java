/*
 * Cancels one back-press callback's registration. It removes the callback from the dispatcher's b,
 * drops the dispatcher's c when the check matches, detaches this handle from the callback, then
 * runs and clears the callback's CancellableHandle.
 */
package unnamed;

public final class BackPressedCancellable implements wl {
   public final androidx.activity.OnBackPressedDispatcher dispatcher;
   public final zf0 callback;

   public BackPressedCancellable(androidx.activity.OnBackPressedDispatcher dispatcher, zf0 callback) {
      this.dispatcher = dispatcher;
      this.callback = callback;
   }

   @Override
   public final void cancel() {
      this.dispatcher.b.remove(this.callback);
      if(dq0.d(this.dispatcher.c, this.callback)) {
         this.dispatcher.c = null;
      }

      this.callback.b.remove(this);
      CancellableHandle handle = this.callback.c;
      // The handle is optional; when absent only the field is cleared.
      if(handle != null) {
         handle.invoke();
      }

      this.callback.c = null;
   }
}
