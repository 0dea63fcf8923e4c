/*
 * Publishes each Session wrapped in an EventRecord under the name FIREBASE_APPQUALITY_SESSION,
 * fetching the factory from the provider anew on every publish call.
 */
package unnamed;

public final class AppQualityPublisher {
   public final bg1 transportFactoryProvider;

   public AppQualityPublisher(bg1 transportFactoryProvider) {
      this.transportFactoryProvider = transportFactoryProvider;
   }

   public final void publish(Session session) {
      w12 factory = (w12)this.transportFactoryProvider.get();
      ((x12)factory).a("FIREBASE_APPQUALITY_SESSION", new n90("json"), new vw(this)).f(new EventRecord(null, session, yd1.DEFAULT), new ErrorLogger((byte)23));
   }
}
