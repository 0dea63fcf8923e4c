/*
 * Handler whose behavior depends on kind. Kind 0 returns the value as an AbstractDispatcher when
 * it is one, else null. Any other kind treats the value as a CorruptionException from the session
 * configs DataStore, logs a warning and returns ContextKey.DEFAULT_CONFIGS.
 */
package unnamed;

import android.util.Log;

public final class SessionConfigsHandler implements DataMigrationHandler {

   public final byte kind;

   public SessionConfigsHandler(byte kind) {
      this.kind = kind;
   }

   public final Object invoke(Object value) {
      byte kind = this.kind;
      switch (kind) {
         case 0:
            ContextElement element = (ContextElement) value;
            // The cast to ContextElement happens first, so a value of another type fails before
            // the instanceof test.
            return element instanceof AbstractDispatcher ? (AbstractDispatcher) element : null;
         default:
            CorruptionException exception = (CorruptionException) value;
            Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", exception);
            return ContextKey.DEFAULT_CONFIGS;
      }
   }
}
