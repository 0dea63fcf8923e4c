/*
 * Configures the base client for the client notification telemetry service. It supplies the start
 * action, the interface descriptor, the feature list and the number returned by j, and turns a
 * connected IBinder into a service interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

public final class TelemetryServiceClient extends bj0 {
   public TelemetryServiceClient(Context context, Looper looper, int serviceId, s6 settings, gj0 connectedListener, hj0 failedListener) {
      super(context, looper, serviceId, settings, connectedListener, failedListener);
   }

   @Override
   public final boolean q() {
      return true;
   }

   @Override
   public final Feature[] f() {
      return ns0.i;
   }

   @Override
   public final String o() {
      return "com.google.android.gms.common.telemetry.notification.service.START";
   }

   @Override
   public final String n() {
      return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
   }

   @Override
   public final IInterface b(IBinder binder) {
      IInterface service;
      // A null binder yields null. A local interface of the proxy type found in this process is
      // reused; otherwise a new proxy wraps the remote binder under the same descriptor.
      if(binder == null) {
         service = null;
      } else {
         IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
         if(local instanceof TelemetryServiceProxy) {
            service = (TelemetryServiceProxy)local;
         } else {
            service = new TelemetryServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService", (byte)0);
         }
      }

      return service;
   }

   @Override
   public final int j() {
      return 253600000;
   }
}
