/*
 * Stores the scheduling context that a continuation frame runs under and releases a pending frame
 * once its slot is no longer claimed. The context comes from the completion's context() unless one
 * is passed in, and context() returns it. releasePending busy-waits on the pending frame's
 * volatile slot, detaches a CallbackDelegate if one is found there, and then sets pending to
 * NullSentinel.INSTANCE.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class CleanableReference extends Node {

   public transient ContinuationFrame pending;
   public final aw scheduler;

   public CleanableReference(ContinuationFrame completion) {
      super(completion);
      aw context;
      // A null completion leaves the scheduler null.
      if(completion != null) {
         context = completion.context();
      } else {
         context = null;
      }

      this.scheduler = context;
   }

   public CleanableReference(ContinuationFrame completion, aw context) {
      super(completion);
      this.scheduler = context;
   }

   @Override
   public aw context() {
      aw context = this.scheduler;
      return context;
   }

   @Override
   public void releasePending() {
      ContinuationFrame frame = this.pending;
      // The casts below need pending to be a SlotHolder and the context entry under ContextKey.KEY
      // to be an AbstractDispatcher, or they throw ClassCastException.
      if(frame != null && frame != this) {
         ContextElement element = this.context().j(ContextKey.KEY);
         AbstractDispatcher dispatcher = (AbstractDispatcher)element;
         SlotHolder slotHolder = (SlotHolder)frame;

         // spin while the slot is still claimed
         while(true) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = SlotHolder.SLOT_OFFSET;
            // The loop exits only after a volatile read finds the slot holding something other
            // than CLAIMED.
            if(!(unsafe.getObjectVolatile(slotHolder, offset) == EmptyMarker.CLAIMED)) {
               Object value = unsafe.getObjectVolatile(slotHolder, offset);
               CallbackDelegate delegate;
               if(value instanceof CallbackDelegate) {
                  delegate = (CallbackDelegate)value;
               } else {
                  delegate = null;
               }

               if(delegate != null) {
                  delegate.detach();
               }

               this.pending = NullSentinel.INSTANCE;
               return;
            }
         }
      } else {
         this.pending = NullSentinel.INSTANCE;
      }
   }
}
