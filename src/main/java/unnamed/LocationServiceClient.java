package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

public final class LocationServiceClient extends GmsClient {

   public final TimestampMap listenerMap;

   public final TimestampMap pendingIntentMap;

   public final TimestampMap requestMap;

   public LocationServiceClient(ClientSettings settings, Context context, Looper looper, ConnectionListener callbacks, ConnectionListener failedListener) {
      super(context, looper, 23, settings, callbacks, failedListener);
      this.listenerMap = new TimestampMap(0);
      this.pendingIntentMap = new TimestampMap(0);
      this.requestMap = new TimestampMap(0);
   }

   /**
    * True only when the connected service lists a feature whose k equals the requested one's and
    * whose version is at least as high.
    */
   public final boolean isFeatureAvailable(Feature feature) {
      // A null x or a null feature list means nothing is reported, so the result is false.
      Feature[] features = this.x == null ? null : this.x.l;
      if(features != null) {
         int i = 0;
         Feature match = null;
         while(i < features.length){
            Feature candidate = features[i];
            if(feature.k.equals(candidate.k)) {
               match = candidate;
               break;
            }
            ++i;
         }

         return match != null ? match.getVersion() >= feature.getVersion() : false;
      }

      return false;
   }

   public final IInterface b(IBinder binder) {
      if(binder == null) {
         return null;
      }

      // Reuse an in-process stub when the binder has one; otherwise wrap the remote binder in a
      // new proxy.
      IInterface local = binder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
      if(local instanceof LocationServiceStub) {
         return (LocationServiceStub) local;
      }

      return new LocationServiceStub(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", (byte) 3);
   }

   public final Feature[] f() {
      return ObjectUtils.LOCATION_FEATURES;
   }

   public final int j() {
      return 11717000;
   }

   /**
    * Must stay the same descriptor string that b() queries and wraps.
    */
   public final String n() {
      return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
   }

   public final String o() {
      return "com.google.android.location.internal.GoogleLocationManagerService.START";
   }

   /**
    * The currentTimeMillis result is discarded. Each map is cleared while locked on itself.
    */
   public final void u() {
      System.currentTimeMillis();
      TimestampMap listeners = this.listenerMap;
      synchronized(listeners) {
         listeners.clear();
      }
      TimestampMap pendingIntents = this.pendingIntentMap;
      synchronized(pendingIntents) {
         pendingIntents.clear();
      }
      TimestampMap requests = this.requestMap;
      synchronized(requests) {
         requests.clear();
      }
   }

   public final boolean z() {
      return true;
   }
}
