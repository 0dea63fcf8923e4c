/*
 * Wraps a Provider so its get() runs at most once and caches the result for all later calls.
 */
package unnamed;

import javax.inject.Provider;

public final class LazyValue implements Provider {
    /**
     * Sentinel no provider result can equal, so even a null result gets cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider provider;
    public volatile Object value = UNINITIALIZED;

    public LazyValue(final Provider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, since another thread may have stored a value after the
                // first check.
                result = value;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    this.value = result;
                    // Once value is set the provider is never read again, so the reference is
                    // dropped.
                    this.provider = null;
                }
            }
        }
        return result;
    }
}
