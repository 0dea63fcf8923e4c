/*
 * One step of a camera task chain, chosen by kind. Kind 0 passes a kind-1 task into a camera
 * callback. Kind 1 hands a kind-2 task to schedule, with a delay taken from camera properties.
 * Kind 2 schedules a kind-3 task after 350 ms, and other kinds post ActionRunnable kind 9 to the
 * callback after 200 ms. Kind 2 and the default act only when the camera exists and is ready.
 */
package unnamed;

public final class PeriodicTask
  implements Runnable
{
  public final byte kind;
  public final ControllerHost host;
  public final CameraEventListener callback;
  
  public PeriodicTask(ControllerHost host, CameraEventListener callback, byte kind)
  {
    this.kind = kind;
    this.host = host;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    byte b = this.kind;
    ControllerHost controllerHost = this.host;
    CameraEventListener callback = this.callback;
    switch (b)
    {
      default: 
        if ((controllerHost.camera != null) && (controllerHost.camera.ready) && (callback != null)) {
          controllerHost.handler.postDelayed(new ActionRunnable(callback, (byte)9), 200L);
        }
        return;
      case 2: 
        if ((controllerHost.camera != null) && (controllerHost.camera.ready))
        {
          PeriodicTask nextTask = new PeriodicTask(controllerHost, callback, (byte)3);
          TaggedHolder2 holder = new TaggedHolder2(controllerHost, nextTask, (byte)12);
          controllerHost.schedule(350, new DispatchTask3(controllerHost, holder, (byte)10));
        }
        return;
      case 1: 
      {
        int i = 0;
        CameraDownloadManager camera = controllerHost.camera;
        // i becomes 1 when property -11941 currently equals 2, and that lengthens the delay below.
        if (camera.getPropertyCurrent((short)-11941) == 2) {
          i = 1;
        }
        int j = camera.getPropertyCurrent((short)-11763);
        ShootingOption disabledStatus = ShootingOption.LiveViewStatus_Disabled;
        int k;
        if ((j & 0xFFFF) == 0) {
          k = 0;
        } else {
          // upper 16 bits divided by lower 16 bits, scaled by 1000
          k = ((0xFFFF0000 & j) >> 16) * 1000 / (j & 0xFFFF);
        }
        // If j is 0x00030002, k = 3 * 1000 / 2 = 1500, and with i at 1 the delay becomes 1500 * 2
        // + 1000 = 4000. A k below 1000 is used unchanged, and a zero lower half gives a delay of
        // 0.
        int delay = ((i != 0) && (k >= 1000)) ? k * 2 + 1000 : k;
        PeriodicTask nextTask = new PeriodicTask(controllerHost, callback, (byte)2);
        TaggedHolder2 holder = new TaggedHolder2(controllerHost, nextTask, (byte)13);
        controllerHost.schedule(delay, new DispatchTask3(controllerHost, holder, (byte)12));
        return;
      }
      case 0: 
      {
        PeriodicTask nextTask = new PeriodicTask(controllerHost, callback, (byte)1);
        CameraDownloadManager camera = controllerHost.camera;
        // With no camera, this step schedules nothing.
        if (camera != null) {
          TaggedHolder2 holder = new TaggedHolder2(controllerHost, nextTask, (byte)11);
          camera.postCallback(new CameraCallback(controllerHost, holder));
        }
        return;
      }
    }
  }
}
