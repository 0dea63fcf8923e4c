/*
 * Client for a remote API that submits a route-dialog request. Each call wraps the route name in a
 * RemoteCall attached to freshly built execute parameters, then submits it through the inherited
 * submitTask with code 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

public final class MediaRouteDialogFactory extends ApiClientBase {
   public static final int REQUEST_CODE;

   public final ResultFuture createRouteDialog(String route) {
      ExecuteParams params = ExecuteParams.create();
      RemoteCall call = new RemoteCall(route);
      params.parent = call;
      return this.submitTask(0, params.build());
   }

   public MediaRouteDialogFactory(Context context, Activity activity, ApiInfo api, ClientOptions options, ClientSettings settings) {
      super(context, activity, api, options, settings);
   }

   static {
      REQUEST_CODE = 0;
      // A FeatureKey and value are paired here during class initialisation.
      FeatureKey feature = new FeatureKey((byte)24);
      Object value = ObjectUtils.toValue(null);
      Pair.create(feature, value);
   }
}
