/*
 * Play services client for the sign-in service, passing 44 as the service id. It hands over the
 * sign-in options bundle and takes the client session id from the client settings.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

public final class SignInServiceClient extends GmsClient {

   public final boolean sessionCacheEnabled;

   public final ClientSettings clientSettings;

   public final Bundle signInOptions;

   public final Integer clientSessionId;

   public SignInServiceClient(Context context, Looper looper, ClientSettings clientSettings, Bundle signInOptions, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
      super(context, looper, 44, clientSettings, callbacks, failedListener);
      // Always true; x() reports this value.
      this.sessionCacheEnabled = true;
      this.clientSettings = clientSettings;
      this.signInOptions = signInOptions;
      this.clientSessionId = (Integer) clientSettings.p;
   }

   /**
    * Adds the realClientPackageName key only when clientSettings.m differs from the package name
    * from c; the same bundle is changed in place and returned on each call.
    */
   public final Bundle i() {
      String realClientPackageName = (String) this.clientSettings.m;
      if(!this.c.getPackageName().equals(realClientPackageName)) {
         this.signInOptions.putString("com.google.android.gms.signin.internal.realClientPackageName", (String) this.clientSettings.m);
      }

      return this.signInOptions;
   }

   public final boolean x() {
      return this.sessionCacheEnabled;
   }
}
