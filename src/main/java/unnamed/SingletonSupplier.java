/*
 * Shared provider that wraps one SupplierTarget in a DoubleCheckProvider. get returns that
 * provider's delegate field directly, cast to SupplierTarget.
 */
package unnamed;

public final class SingletonSupplier implements Provider2 {
    public static final SingletonSupplier INSTANCE = new SingletonSupplier();
    public final DoubleCheckProvider holder = new DoubleCheckProvider(new SupplierTarget());

    public SingletonSupplier() {
    }

    @Override
    public final Object get() {
        return (SupplierTarget) this.holder.delegate;
    }
}
