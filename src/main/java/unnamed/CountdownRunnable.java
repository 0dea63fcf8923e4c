/*
 * Runs interval-shooting steps for LiveViewActivity, posted on its handler. Type 0 is the
 * countdown tick: it lowers the remaining shot count, updates the counter text and progress, then
 * either schedules a type 1 runnable after the shot delay or, at zero, ends the interval and
 * restores the controls. Any other type fires one shot by setting the interval shot option on the
 * camera with a FocusStepListener.
 */
package unnamed;

import com.ralrovik.cameraconnectcast.LiveViewActivity;

import java.util.Locale;

public final class CountdownRunnable implements Runnable {

   public final byte actionType;
   public final LiveViewTicker host;

   public CountdownRunnable(LiveViewTicker host, byte actionType) {
      this.actionType = actionType;
      this.host = host;
   }

   public final void run() {
      switch (this.actionType) {
         case 0: {
            LiveViewActivity activity = this.host.activity;
            // When the interval has been stopped in the meantime, a tick still in the queue does
            // nothing.
            if (activity.intervalActive) {
               // Pre-decrement, so the text shows the count left after this tick: 3 becomes 2.
               int remaining = --activity.intervalCount;
               Locale locale = Locale.ENGLISH;
               activity.intervalCountText.setText("" + remaining);
               activity.updateIntervalProgress(activity.intervalCount, activity.intervalTotal);
               // Delay before the next shot. Direct-capture cameras (the HTTP API ones, ExposureControl)
               // wait the interval plus 100 ms.
               // Others add speed times 1000 plus 1000 ms; for example, speed 2 and interval 5
               // give 8000 ms.
               if (activity.intervalCount > 0) {
                  activity.handler.postDelayed(
                          new CountdownRunnable(this.host, (byte) 1), activity.camera instanceof ExposureControl
                                  ? activity.intervalSeconds * 1000L + 100L
                                  : activity.camera.getSpeed(false) * 1000L + 1000L + activity.intervalSeconds * 1000L
                  );
               } else {
                  activity.intervalActive = false;
                  activity.stopInterval();
                  activity.updateShootingControls();
                  // 8 is View.GONE, hiding both the counter and the overlay.
                  activity.intervalCountText.setVisibility(8);
                  activity.intervalOverlay.setVisibility(8);
                  // The zoom is reset to 0 and live view refreshed only when live view is enabled
                  // and the camera is a LiveViewPresenter.
                  if (activity.isLiveViewEnabled() && activity.camera instanceof LiveViewPresenter) {
                     activity.zoomLevel = 0;
                     activity.camera.onZoom(0);
                     activity.zoomChanged = true;
                     activity.refreshLiveView();
                  }
               }
            }
            break;
         }

         default: {
            LiveViewActivity activity = this.host.activity;
            // A shot is skipped if the interval was stopped or the camera cleared before this ran;
            // shootingState is set to 3 before the option call.
            if (activity.intervalActive && activity.camera != null) {
               activity.shootingState = 3;
               activity.camera.setOptionValue(activity.intervalShotOption, new FocusStepListener(this.host));
            }
            break;
         }
      }
   }
}
