/*
 * Delivers a list to a CameraDownloadManager. Mode 0 passes it to each registered
 * DeviceEventListener, and any other mode hands it to onHandleList.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Publish list of items and refresh list.
 */
public final class ListTask implements Runnable {
  public final byte mode;

  public final CameraDownloadManager target;
  public final List items;

  public ListTask(CameraDownloadManager self, List list, byte mode) {
    this.mode = mode;
    this.target = self;
    this.items = list;
  }

  @Override
  public final void run() {
    byte mode = this.mode;
    List list = this.items;
    CameraDownloadManager manager = this.target;
    switch (mode) {
      case 0:
        // Loops over a Vector copy of listenerList, so a callback that adds or removes listeners
        // does not change this loop.
        for (Iterator iterator = new Vector<>(manager.listenerList).iterator(); iterator.hasNext();) {
          DeviceEventListener listener = (DeviceEventListener) iterator.next();
          listener.onItems(list);
        }
        return;

      default:
        manager.onHandleList(list);
        return;
    }
  }
}
