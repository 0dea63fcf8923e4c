/*
 * A future that completes from another TaskFuture when run: run passes the current delegate to
 * setFuture, and clearDelegate drops it so that a later run does nothing; while pending it prints
 * as delegate=[...].
 */
package unnamed;

public final class DelegatingFuture extends AbstractTaskFuture implements Runnable {
   public TaskFuture delegate;

   @Override
   public final void clearDelegate() {
      this.delegate = null;
   }

   @Override
   public final String pendingToString() {
      TaskFuture delegate = this.delegate;
      if(delegate != null) {
         String text = String.valueOf(delegate);
         return (new StringBuilder(text.length() + 11)).append("delegate=[").append(text).append("]").toString();
      } else {
         return null;
      }
   }

   public final void run() {
      TaskFuture delegate = this.delegate;
      if(delegate != null) {
         this.setFuture(delegate);
      }

   }
}
