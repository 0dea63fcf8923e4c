/*
 * Maps an input to a TaskFuture in one of three ways chosen by kind, with target cast to the type
 * that case needs.
 */
package unnamed;

public final class TaskMapper implements Mapper {
   public final byte kind;
   public final Object target;

   public TaskMapper(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final TaskFuture apply(Object input) {
      byte kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         ConfigManager manager = (ConfigManager)target;
         switch(((ResponseCode)input).code) {
         case 29501:
         case 29537:
         case 29538:
         case 29539:
         case 29540:
         case 29541:
         case 29542:
         case 29543:
         case 29544:
            // For the listed response codes a refresh starts unless one is already running; every
            // code, listed or not, yields DoneResult.INSTANCE.
            if(!manager.refreshState.isRunning()) {
               manager.refresh();
            }
            // falls through
         default:
            return DoneResult.INSTANCE;
         }
      case 1:
         TaskExecutorHolder holder = (TaskExecutorHolder)target;
         Request request = (Request)input;
         // The request is wrapped in a CallableTask and submitted as an h22 to the holder's
         // executor, and that same object is returned as the future.
         CallableTask task = new CallableTask(holder, request);
         Executor2 executor = holder.executorProvider.get();
         h22 future = new h22(task);
         executor.execute(future);
         return future;
      default:
         // Any other kind passes the future currently held in the chain's reference to no2.p.
         ChainHolder chain = (ChainHolder)target;
         return no2.p((TaskFuture)chain.futureRef.get());
      }
   }
}
