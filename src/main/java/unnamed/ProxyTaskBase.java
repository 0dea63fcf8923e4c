/*
 * Forwards verify() to the owner's delegate after passing that delegate to
 * AppMeasurementContext.ensureInitialized.
 */
package unnamed;

public abstract class ProxyTaskBase extends Base {

   public ProxyTaskBase(AppMeasurementContext context) {
      super(context);
   }

   @Override
   public final void verify() {
      Delegate delegate = ((AppMeasurementContext)this.owner).delegate;
      AppMeasurementContext.ensureInitialized(delegate);
      delegate.verify();
   }
}
