/*
 * Supplies a Factory through a DoubleCheckProvider built when this supplier is created; get reads
 * that provider's instance field directly and casts it to Factory.
 */
package unnamed;

public final class DiSupplier implements Provider2 {
    public static final DiSupplier INSTANCE = new DiSupplier();
    public final DoubleCheckProvider lazy;

    public DiSupplier() {
        Factory factory = new Factory();
        this.lazy = new DoubleCheckProvider(factory);
    }

    @Override
    public final Object get() {
        return (Factory) this.lazy.instance;
    }
}
