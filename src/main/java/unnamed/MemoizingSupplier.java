/*
 * Computes the delegate's value once and returns the stored value after that, using double-checked
 * locking on the volatile initialized flag so concurrent first callers run the delegate once.
 */
package unnamed;

import com.google.common.base.Supplier;

import java.util.Objects;

public final class MemoizingSupplier implements Supplier {
	@Override public final Object get() {
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					Supplier provider2 = delegate;
					Objects.requireNonNull(provider2);
					Object object = provider2.get();
					value = object;
					initialized = true;
					// value is written before the volatile flag, so readers that see initialized
					// as true also see value; dropping delegate frees it and makes toString
					// describe the stored value.
					delegate = null;
					return object;
				}
			}
		}
		return value;
	}

	@Override public final String toString() {
		Object delegate = this.delegate;
		if (delegate == null) {
			final String valueStr = String.valueOf(value);
			delegate = new StringBuilder(valueStr.length() + 25).append("<supplier that returned ").append(valueStr).append(">").toString();
		}
		final String delegateStr = String.valueOf(delegate);
		return new StringBuilder(delegateStr.length() + 19).append("Suppliers.memoize(").append(delegateStr).append(")").toString();
	}

	public volatile Supplier delegate;
	public volatile boolean initialized;
	public Object value;
}
