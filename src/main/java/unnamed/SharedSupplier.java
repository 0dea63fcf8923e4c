/*
 * Provider2 that returns the DeepLinkFlags value held by a DoubleCheckProvider, through one shared
 * INSTANCE.
 */
package unnamed;

public final class SharedSupplier
  implements Provider2
{
  public static final SharedSupplier INSTANCE = new SharedSupplier();
  public final DoubleCheckProvider supplier = new DoubleCheckProvider(new DeepLinkFlags());
  
  public SharedSupplier() {}
  
  @Override
  public final Object get()
  {
    return (DeepLinkFlags)supplier.value;
  }
}
