/*
 * Posted task for LiveViewPresenter chosen by actionType. Types 0, 2 and 3 call update(true) on
 * the shooting settings when they exist. Type 1 reposts itself as type 2 through runWithDelay. Any
 * other type enqueues a PropertyCommand of kind 18 on the camera.
 */
package unnamed;

public final class DeferredAction implements Runnable {

   public final byte actionType;
   public final LiveViewPresenter host;

   public DeferredAction(LiveViewPresenter host, byte actionType) {
      this.actionType = actionType;
      this.host = host;
   }

   public final void run() {
      switch (this.actionType) {
         case 0: {
            ShootingSettings settings = this.host.settings;
            if (settings != null) {
               settings.update(true);
            }
            break;
         }

         case 1: {
            // Adds one more delay stage before the same settings refresh that type 0 does at once.
            this.host.runWithDelay(new DeferredAction(this.host, (byte) 2), true);
            break;
         }
         case 2: {
            ShootingSettings settings = this.host.settings;
            if (settings != null) {
               settings.update(true);
            }
            break;
         }
         case 3: {
            ShootingSettings settings = this.host.settings;
            if (settings != null) {
               settings.update(true);
            }
            break;
         }
         default: {
            // Requires host.camera to be non-null.
            this.host.camera.enqueue(new PropertyCommand(this.host, (byte) 18));
            break;
         }
      }
   }
}
