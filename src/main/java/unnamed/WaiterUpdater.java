/*
 * Performs the atomic updates on a TaskRegistry's result, waiter list and listener list by locking
 * the registry's own monitor, so each compare-and-set and each get-and-clear is atomic against the
 * others that lock the same registry. All comparisons are by reference identity.
 */
package unnamed;

public final class WaiterUpdater extends ExceptionReporter {
   @Override
   public final WaiterNode getAndClearWaiters(TaskRegistry registry) {
      // Swaps in the shared sentinel and returns the previous list; if the list already is the
      // sentinel, the sentinel is returned and nothing is written.
      WaiterNode sentinel = WaiterNode.SENTINEL;

      WaiterNode waiters;
      synchronized(registry) {
         waiters = registry.waiters;
         if(waiters != sentinel) {
            registry.waiters = sentinel;
         }
      }

      return waiters;
   }

   @Override
   public final ListenerNode getAndClearListeners(TaskRegistry registry) {
      ListenerNode empty = ListenerNode.EMPTY;

      ListenerNode listeners;
      synchronized(registry) {
         listeners = registry.listeners;
         if(listeners != empty) {
            registry.listeners = empty;
         }
      }

      return listeners;
   }

   @Override
   public final boolean casResult(TaskRegistry registry, Object expected, Object result) {
      // Fails when another thread changed the result first: with null expected and a result
      // already set, this returns false and leaves the result unchanged.
      synchronized(registry) {
         if(registry.result != expected) {
            return false;
         }

         registry.result = result;
      }

      return true;
   }

   @Override
   public final void setThread(WaiterNode node, Thread thread) {
      node.thread = thread;
   }

   @Override
   public final void setNext(WaiterNode node, WaiterNode next) {
      node.next = next;
   }

   @Override
   public final boolean casWaiters(TaskRegistry registry, WaiterNode expected, WaiterNode waiters) {
      synchronized(registry) {
         if(registry.waiters != expected) {
            return false;
         }

         registry.waiters = waiters;
      }

      return true;
   }

   @Override
   public final boolean casListeners(TaskRegistry registry, ListenerNode expected, ListenerNode listeners) {
      synchronized(registry) {
         if(registry.listeners != expected) {
            return false;
         }

         registry.listeners = listeners;
      }

      return true;
   }
}
