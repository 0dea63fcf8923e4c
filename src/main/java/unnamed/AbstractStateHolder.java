/*
 * Abstract base that combines StateHolderBase with CallbackService, and its constructor passes
 * null up to StateHolderBase.
 */
package unnamed;

public abstract class AbstractStateHolder extends StateHolderBase implements CallbackService {
   public static final int INITIAL_STATE;

   static {
      INITIAL_STATE = 0;
   }

   protected AbstractStateHolder() {
      super(null);
   }
}
