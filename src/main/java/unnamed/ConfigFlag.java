/*
 * Resolves a setting's value from an explicit argument, a per-flag provider or a default. On the
 * main thread it reads only the value cached under the shared CACHE_LOCK. Off the main thread it
 * first refreshes the cache of every flag in Flags.all from each one's provider, then calls this
 * flag's own provider again for the result. Provider errors leave null in the cache or fall back
 * to the default.
 */
package unnamed;

import java.util.List;

public final class ConfigFlag {
    public final String key;
    public final Object defaultValue;
    public final ValueProvider fallbackProvider;
    public final Object refreshLock;
    /**
     * Written only while holding CACHE_LOCK; the volatile read lets main-thread lookups see values
     * stored by a worker thread.
     */
    public volatile Object cachedValue;
    public static final Object CACHE_LOCK = new Object();

    public ConfigFlag(String str, Object obj, ValueProvider valueProvider) {
        this.refreshLock = new Object();
        this.cachedValue = null;
        this.key = str;
        this.defaultValue = obj;
        this.fallbackProvider = valueProvider;
    }

    /**
     * A non-null argument is returned as is. If InsetsControllerBase.instance is null, the default
     * comes back without touching any provider.
     */
    public final Object resolve(Object obj) {
        // Waits until no other thread holds the refresh lock.
        synchronized (this.refreshLock) {
        }
        if (obj != null) {
            return obj;
        }
        if (InsetsControllerBase.instance == null) {
            return this.defaultValue;
        }
        synchronized (CACHE_LOCK) {
            if (ThreadUtils.isMainThread()) {
                // A null cache, for example before any worker-thread refresh has run, yields the
                // default.
                return this.cachedValue == null ? this.defaultValue : this.cachedValue;
            }
        }
        try {
            for (ConfigFlag configFlag : (List<ConfigFlag>) Flags.all) {
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                Object value = null;
                try {
                    ValueProvider provider = configFlag.fallbackProvider;
                    if (provider != null) {
                        value = provider.get();
                    }
                } catch (IllegalStateException e) {
                }
                synchronized (CACHE_LOCK) {
                    configFlag.cachedValue = value;
                }
            }
        } catch (SecurityException e) {
        }
        if (this.fallbackProvider != null) {
            try {
                return this.fallbackProvider.get();
            } catch (IllegalStateException | SecurityException e2) {
            }
        }
        return this.defaultValue;
    }
}
