/*
 * Holds a non-null Throwable as a failure value; passing null throws NullPointerException.
 */
package unnamed;

public final class FailureHolder
{
  public final Throwable failure;
  
  static
  {
    new FailureHolder(new TaggedException("Failure occurred while trying to finish a future.", (byte)1));
  }
  
  public FailureHolder(Throwable t)
  {
    if (t == null)
    {
      throw new NullPointerException();
    }
    failure = t;
  }
}
