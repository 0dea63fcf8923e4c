/*
 * Runs one deferred action chosen by a kind byte, casting the stored target and argument to the
 * types that branch expects. Most kinds start a LiveViewPresenter command with a fixed code and
 * flag, passing the argument as listener. Others post camera callbacks, re-post a notification,
 * report a connect failure or request BLE device info. Because both objects are fixed at
 * construction, a kind that does not match them fails only when run casts them, with a
 * ClassCastException.
 */
package unnamed;

import android.app.NotificationManager;

import com.ralrovik.cameraconnectcast.PartymodeActivity;


public final class DispatchTask3 implements Runnable {
   public final byte kind;
   public final Object target;
   public final Object argument;

   public DispatchTask3(Object target, Object argument, byte kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      byte kind = this.kind;
      Object argument = this.argument;
      Object target = this.target;
      // Kinds 0 to 13 are listed. Any other value falls to the last branch, which casts target to
      // SonyDevice and argument to BleConnection.
      switch (kind) {
         case 0:
            CameraEventListener2 listener0 = (CameraEventListener2)argument;
            ((CameraDownloadManager)target).postCallbackBackground(listener0);
            return;
         case 1:
            CameraModel model1 = (CameraModel)target;
            CameraEventListener wrapper1 = (CameraEventListener)argument;
            CameraDownloadManager camera = model1.camera;
            // Nothing is posted when the model has no camera. If feature -28153 is supported, a
            // range request for it is posted; otherwise a flag callback for 4110 is posted, with
            // the same listener either way.
            if (camera != null) {
               boolean supported = camera.supportsFeature((short)-28153);
               camera = model1.camera;
               if (supported) {
                  camera.postRange((short)-28153, -1, 0, wrapper1, false);
               } else {
                  camera.postFlagCallback((short)4110, wrapper1, false);
               }
            }

            return;
         case 2:
            ((LiveViewPresenter)target).startCommand(-11582, false, (CameraEventListener)argument);
            return;
         case 3:
            ((LiveViewPresenter)target).startCommand(-11583, false, (CameraEventListener)argument);
            return;
         case 4:
            ((LiveViewPresenter)target).startCommand(-11583, true, (CameraEventListener)argument);
            return;
         case 5:
            ((LiveViewPresenter)((Action)target).presenter).startCommand(-11582, true, (CameraEventListener)argument);
            return;
         // Kind 6 has no case of its own, so it reaches the default branch.
         case 7:
            PartymodeActivity activity = (PartymodeActivity)target;
            NotificationManager nm3 = (NotificationManager)argument;
            int noHandle = PartymodeActivity.NO_HANDLE;
            // Posting under the fixed id 8888 replaces any notification this app already shows
            // with that id.
            nm3.notify(8888, activity.notificationBuilder.build());
            return;
         case 8:
            ((ErrorSink)target).onConnectFailed("Please update 'Smart Remote Control'. Current: ".concat((String)argument));
            return;
         case 9:
            CameraSession2 session = (CameraSession2)target;
            ErrorSink sink = (ErrorSink)argument;
            ((CameraDownloadManager)session.host).postToMain(new ErrorTask(sink, (byte)2));
            return;
         case 10:
            ((LiveViewPresenter)target).startCommand(-11583, false, (CameraEventListener)argument);
            return;
         case 11:
            ((LiveViewPresenter)target).startCommand(-11583, true, (CameraEventListener)argument);
            return;
         case 12:
            ((LiveViewPresenter)target).startCommand(-11582, false, (CameraEventListener)argument);
            return;
         case 13:
            ((LiveViewPresenter)((Action)target).presenter).startCommand(-11582, true, (CameraEventListener)argument);
            return;
         default:
            SonyDevice sonyDevice260 = (SonyDevice)target;
            BleConnection connection260 = (BleConnection)argument;
            // Device info is requested only while the connection is up and the device's writeDone
            // flag is still false.
            if (connection260.isConnected() && !sonyDevice260.writeDone) {
               SonyDevice.requestDeviceInfo(connection260);
            }

      }
   }
}
