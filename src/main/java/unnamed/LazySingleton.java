/*
 * Lazily creates one shared instance through SingletonFactory.create and hands it out from
 * getInstance, alongside a separate EMPTY instance built when the class loads.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class LazySingleton
{
    public static volatile LazySingleton instance;
    public static final LazySingleton EMPTY;
    
    public static LazySingleton getInstance() {
        // The volatile field is read once without the lock. Under the lock it is checked again, so
        // only the first thread to get there creates the instance and later callers return that
        // same one.
        final LazySingleton instance = LazySingleton.instance;
        if (instance != null) {
            return instance;
        }
        LazySingleton current;
        synchronized (LazySingleton.class) {
            current = LazySingleton.instance;
            if (current == null) {
                final int value = NativeMemoryConstants.VALUE;
                return LazySingleton.instance = SingletonFactory.create();
            }
        }
        return current;
    }
    
    static {
        final LazySingleton empty = new LazySingleton();
        final Map map = Collections.EMPTY_MAP;
        EMPTY = empty;
    }
}
