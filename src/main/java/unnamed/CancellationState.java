/*
 * Immutable outcome holding a success flag and an optional cause. Two shared instances, failure
 * and success, are created at class load only when TaskRegistry.disabled is false; otherwise both
 * stay null.
 */
package unnamed;

public final class CancellationState {
   public static CancellationState FAILURE_RESULT = null;
   public static CancellationState SUCCESS_RESULT = null;
   public final Throwable cause;
   public final boolean success;

   static {
      if (!TaskRegistry.disabled) {
         FAILURE_RESULT = new CancellationState((Throwable)null, false);
         SUCCESS_RESULT = new CancellationState((Throwable)null, true);
      }

   }

   public CancellationState(Throwable cause, boolean success) {
      this.success = success;
      this.cause = cause;
   }
}
