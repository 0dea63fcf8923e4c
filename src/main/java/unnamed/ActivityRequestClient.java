/*
 * Builds a service client for ServiceApis.api with default client options, and picks its transport
 * object according to which constructor is used. The request method wraps a string in a
 * RequestOperation that holds the transport and the inherited dispatcher, dispatches it, and
 * returns a future whose result is mapped by TransportHelper.resultMapper. Only the Activity
 * constructor passes the activity as the second super argument; the other two pass null there.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ralrovik.cameraconnectcast.CCC;

public final class ActivityRequestClient extends ServiceClient {
   
   public final Object transport;
   
   public ActivityRequestClient(Activity context, ClientSettings options, byte context_byte) {
      super(context, context, ServiceApis.api, ClientOptions.defaultOptions, options);
      // A context byte of 2 gives a ClientTransport, and any other byte value gives a
      // RequestTransport.
      switch (context_byte) {
         case 2:
            transport =  new ClientTransport((byte)21);
            break;
         default:
            transport =  new RequestTransport((byte)2);
            break;
      }
   }
   
   public ActivityRequestClient(Context context, ClientSettings options) {
      super(context, null, ServiceApis.api, ClientOptions.defaultOptions, options);
      transport =  new ClientTransport((byte)21);
   }
   
   public ActivityRequestClient(CCC context, ClientSettings options) {
      super(context, null, ServiceApis.api, ClientOptions.defaultOptions, options);
      transport =  new TransportHelper((byte)22);
   }
           
   public ResultFuture request(String request) {
      RequestTransport t = (RequestTransport)transport;
      RequestDispatcher dispatcher = this.dispatcher;
      RequestOperation operation = new RequestOperation(t, dispatcher, request);
      // The operation is handed to the dispatcher before the future is built, so the returned
      // future wraps an operation that has already been submitted.
      dispatcher.dispatch(operation);
      return FutureResults.of(operation, TransportHelper.resultMapper);
   }
   
   
}
