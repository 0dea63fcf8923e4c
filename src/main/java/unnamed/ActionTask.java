/*
 * Runs a presenter command with the flag set to true. Kind 0 passes the holder itself as listener,
 * and any other kind passes null with a different command code.
 */
package unnamed;

public final class ActionTask implements Runnable {
   public final byte kind;
   public final DeviceHolder holder;

   public ActionTask(DeviceHolder holder, byte kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      DeviceHolder holder = this.holder;
      switch (kind) {
         case 0:
            holder.presenter.startCommand(-11583, true, holder);
            break;
         default:
            holder.presenter.startCommand(-11581, true, null);
      }

   }
}
