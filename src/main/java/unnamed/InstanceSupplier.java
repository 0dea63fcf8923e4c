/*
 * Exposes a SharedInstance held by a DoubleCheckProvider, and get reads that provider's value
 * field directly.
 */
package unnamed;

public final class InstanceSupplier implements Provider2 {
    public static final InstanceSupplier INSTANCE = new InstanceSupplier();
    public final DoubleCheckProvider source;

    public InstanceSupplier() {
        SharedInstance supplier = new SharedInstance();
        source = new DoubleCheckProvider(supplier);
    }

    @Override
    public final Object get() {
        return (SharedInstance) source.value;
    }
}
