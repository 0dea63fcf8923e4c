/*
 * A Coded type that also exposes an integer status code.
 */
package unnamed;

public abstract interface StatusCoded
  extends Coded
{
  public abstract int getStatusCode();
}
