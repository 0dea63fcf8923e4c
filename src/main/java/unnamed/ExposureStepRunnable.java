/*
 * Runnable that makes one fixed mode change on the controller's cameraHolder, chosen by step: 0
 * and 1 set primary mode 2 and 1, 2 and 3 set secondary mode 1 and 2, and any other step sets
 * secondary mode 3.
 */
package unnamed;

public final class ExposureStepRunnable implements Runnable {

   public final byte step;
   public final SpeedliteDialogFragment controller;

   public ExposureStepRunnable(SpeedliteDialogFragment controller, byte step) {
      this.step = step;
      this.controller = controller;
   }

   @Override
   public final void run() {
      switch(this.step) {
         case 0:
            this.controller.cameraHolder.setPrimaryMode(2);
            return;
         case 1:
            this.controller.cameraHolder.setPrimaryMode(1);
            return;
         case 2:
            this.controller.cameraHolder.setSecondaryMode(1);
            return;
         case 3:
            this.controller.cameraHolder.setSecondaryMode(2);
            return;
         default:
            this.controller.cameraHolder.setSecondaryMode(3);
      }
   }
}
