/*
 * Shared Provider2 that wraps one SharedState in a DoubleCheckProvider and returns the delegate's
 * instance field cast to SharedState.
 */
package unnamed;

public final class ProviderSingleton implements Provider2
{
  public final static ProviderSingleton INSTANCE = new ProviderSingleton();
  public final DoubleCheckProvider delegate;

  public ProviderSingleton()
  {
    SharedState state = new SharedState();
    this.delegate = new DoubleCheckProvider(state);
  }

  @Override
  public final Object get()
  {
    return (SharedState) this.delegate.instance;
  }
}
