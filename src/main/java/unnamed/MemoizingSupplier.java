package unnamed;

import java.util.Objects;

public final class MemoizingSupplier implements Provider2 {
	@Override public final Object get() {
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					Provider2 provider2 = delegate;
					Objects.requireNonNull(provider2);
					Object object = provider2.get();
					value = object;
					initialized = true;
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

	public volatile Provider2 delegate;
	public volatile boolean initialized;
	public Object value;
}
