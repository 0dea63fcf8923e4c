/*
 * Google Play services client for the location service binder, passing 23 as the service id to
 * GmsClient. It supplies the service descriptor, start action and minimum APK version, and wraps
 * the binder in LocationServiceStub. It keeps three maps that u() clears, each under its own lock.
 * isFeatureAvailable compares a requested feature with those the connected service reports.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class LocationServiceClient extends GmsClient<IInterface> {

   public final SimpleArrayMap listenerMap;

   public final SimpleArrayMap pendingIntentMap;

   public final SimpleArrayMap requestMap;

   public LocationServiceClient(ClientSettings settings, Context context, Looper looper, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
      super(context, looper, 23, settings, callbacks, failedListener);
      // All three maps start empty with zero initial capacity.
      this.listenerMap = new SimpleArrayMap(0);
      this.pendingIntentMap = new SimpleArrayMap(0);
      this.requestMap = new SimpleArrayMap(0);
   }

   /**
    * True only when the connected service lists a feature whose name equals the requested one's and
    * whose version is at least as high.
    */
   public final boolean isFeatureAvailable(Feature feature) {
      // A null feature list means nothing is reported, so the result is false.
      Feature[] features = getAvailableFeatures();
      if(features != null) {
         int i = 0;
         Feature match = null;
         while(i < features.length){
            Feature candidate = features[i];
            // The search stops at the first entry with the same name; later entries with that name
            // are ignored.
            if(feature.getName().equals(candidate.getName())) {
               match = candidate;
               break;
            }
            ++i;
         }

         // A requested version of 3 against a listed version 2 gives false; versions 3 or higher
         // give true.
         return match != null ? match.getVersion() >= feature.getVersion() : false;
      }

      return false;
   }

   public final IInterface createServiceInterface(IBinder binder) {
      // A null binder gives no interface.
      if(binder == null) {
         return null;
      }

      IInterface local = binder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
      // An in-process LocationServiceStub is returned as it is; any other binder is wrapped in a
      // new stub with the same descriptor.
      if(local instanceof LocationServiceStub) {
         return (LocationServiceStub) local;
      }

      return new LocationServiceStub(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService", (byte) 3);
   }

   public final Feature[] getApiFeatures() {
      // No API features are declared by this client.
      return new Feature[0];
   }

   public final int getMinApkVersion() {
      return 11717000;
   }

   /**
    * Must stay the same descriptor string that createServiceInterface() queries and wraps.
    */
   public final String getServiceDescriptor() {
      return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
   }

   public final String getStartServiceAction() {
      return "com.google.android.location.internal.GoogleLocationManagerService.START";
   }

   public final void u() {
      System.currentTimeMillis();
      SimpleArrayMap listeners = this.listenerMap;
      // Each map is cleared while holding its own lock, so other code that locks the same map does
      // not interleave with the clear.
      synchronized(listeners) {
         listeners.clear();
      }
      SimpleArrayMap pendingIntents = this.pendingIntentMap;
      synchronized(pendingIntents) {
         pendingIntents.clear();
      }
      SimpleArrayMap requests = this.requestMap;
      synchronized(requests) {
         requests.clear();
      }
   }

   public final boolean usesClientTelemetry() {
      return true;
   }
}
