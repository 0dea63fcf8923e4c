/*
 * Hands out the Registry kept in its LazyHolder; the constructor creates that Registry, and
 * INSTANCE is a shared supplier.
 */
package unnamed;

public final class DefaultSupplier implements Supplier2 {
  public static final DefaultSupplier INSTANCE = new DefaultSupplier();
  public final LazyHolder holder;

  public DefaultSupplier() {
    Registry r = new Registry();
    holder = new LazyHolder(r);
  }

  @Override
  public final Object get() {
    return (Registry) holder.value;
  }
}
