/*
 * Runnable that acts on a CameraDownloadManager according to its event type. Type 0 tears the
 * manager down: it clears flags, queues, caches and listeners, posts three follow-up DeviceTask2
 * jobs to the main handler, calls onStart2 on each registered DeviceEventListener and stops the
 * handler thread and executor. Types 1 and any other value only send property change 8202.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public final class ResetRunnable implements Runnable
{
  public final CameraDownloadManager owner;
  public final byte eventType;

  public ResetRunnable(CameraDownloadManager owner, byte eventType)
  {
    this.eventType = eventType;
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    switch (this.eventType)
    {
      case 0:
        this.owner.ready = false;
        this.owner.resetThumbs();
        this.owner.clearAll();
        this.owner.fetchBusy = false;
        this.owner.loadQueue.clear();
        this.owner.pendingTouches.clear();
        this.owner.cameraInfo = null;
        this.owner.activeIds.clear();
        this.owner.listeners.clear();
        // Tasks 5, 6 and 7 are posted in that order to the main handler and run there after this
        // method returns, once the fields above have been cleared.
        Runnable runnable = new DeviceTask2(this.owner, (byte) 5);
        this.owner.mainHandler.post(runnable);

        runnable = new DeviceTask2(this.owner, (byte) 6);
        this.owner.mainHandler.post(runnable);

        runnable = new DeviceTask2(this.owner, (byte) 7);
        this.owner.mainHandler.post(runnable);

        // storageFilter and bulkIndex go back to -1 and progress to 0 so the next session starts
        // with nothing selected and no progress shown.
        this.owner.storageFilter = -1;
        this.owner.currentProgress = 0.0F;
        this.owner.bulkIndex = -1;
        this.owner.thumbBusy = false;
        this.owner.fetchBusy = false;
        this.owner.infoLoading = false;
        this.owner.eventLoopRunning = false;
        this.owner.pendingTouches.clear();
        this.owner.supportedFeatures.clear();
        this.owner.propertyValues.clear();
        this.owner.propertyCache.clear();
        this.owner.choiceNames.clear();
        this.owner.choiceValues.clear();
        this.owner.choiceLabels.clear();
        this.owner.choiceLists.clear();
        // Iterating over a Vector copy lets a listener register or unregister during onStart2
        // without disturbing this loop.
        Iterator iterator = new Vector(this.owner.listenerList).iterator();
        while (iterator.hasNext())
        {
          DeviceEventListener listener = (DeviceEventListener) iterator.next();
          listener.onStart2();
        }
        
        // Only shut down when the dispatcher thread exists; quitSafely still runs messages already
        // due, while shutdownNow interrupts running tasks.
        if (this.owner.handlerThread != null)
        {
          this.owner.handlerThread.quitSafely();
          this.owner.executor.shutdownNow();
        }
        return;

      case 1:
        // Types 1 and every other value behave identically, sending change 8202.
        this.owner.notifyPropertyChanged((short) 8202);
        return;

      default:
        this.owner.notifyPropertyChanged((short) 8202);
    }
  }
}
