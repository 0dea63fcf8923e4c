/*
 * Decides how LogKey values are written to a LogContextWriter, using KeyHandler overrides per key,
 * RepeatStrategy overrides per key, and an optional parent strategy. The copy constructor
 * shallow-copies both maps and the parent from another registry, so the handler objects themselves
 * are shared between the two registries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

public final class HandlerRegistry {
   public final HashMap typeHandlers = new HashMap();
   public final HashMap scopeHandlers = new HashMap();
   public static final KeyHandler defaultSpec = new KeyHandler();
   public static final RepeatStrategy emptyScope = new RepeatStrategy((byte)0);

   public HandlerRegistry() {
   }

   public HandlerRegistry(HandlerRegistry parent) {
      this.typeHandlers.putAll(parent.typeHandlers);
      this.scopeHandlers.putAll(parent.scopeHandlers);
      this.parent = parent.parent;
   }

   public RepeatStrategy parent = null;

   public void applyHandler(LogKey t, Object value, LogContextWriter encoder) {
      KeyHandler handler = (KeyHandler) this.typeHandlers.get(t);
      if(handler != null ) {
         // A handler of kind 0 writes nothing for the value; any other kind takes the same path as
         // a key that has no handler.
         switch (handler.kind){
            case 0:
            break;
            default:
            // past a recursion depth of 20, custom keys are written as plain fields
            if (t.custom && ((RecursionDepth) RecursionDepth.current.get()).depth > 20) {
               encoder.appendField(value, t.label);
               break;
            }
            t.emit(value, encoder);
            break;
         }
      } else {
         // A key with no handler gets the same depth check and the same emit path as a handler of
         // a nonzero kind.
         if (t.custom && ((RecursionDepth) RecursionDepth.current.get()).depth > 20) {
            encoder.appendField(value, t.label);
         } else {
            t.emit(value, encoder);
         }
      }
   }


   /**
    * A scope handler for the key takes priority. Otherwise the values are written one at a time
    * when there is no parent or the key has its own type handler, and only in the remaining case
    * is the whole iterator handed to the parent.
    */
   public void applyHandlerToAll(LogKey t, Iterator values, LogContextWriter encoder) {
      RepeatStrategy handlerScope = (RepeatStrategy) this.scopeHandlers.get(t);
      if (handlerScope != null) {
         handlerScope.handleAll(t, values, encoder);
      } else if (this.parent == null || this.typeHandlers.containsKey(t)) {
         while (values.hasNext()) {
            this.applyHandler(t, values.next(), encoder);
         }
      } else {
         this.parent.handleAll(t, values, encoder);
      }

   }
}
