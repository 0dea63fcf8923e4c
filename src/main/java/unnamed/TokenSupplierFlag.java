/*
 * Gets text by calling the Loader; any exception goes to ControlMessage.handle, and getText then
 * returns null.
 */
package unnamed;

public final class TokenSupplierFlag
  extends StateRestarter
{
  public final Loader callable;
  
  public TokenSupplierFlag(Loader callable)
  {
    super(false, null, null);
    this.callable = callable;
  }
  
  @Override
  public final String getText()
  {
    try
    {
      String str = (String)callable.call();
      return str;
    }
    catch (Exception e)
    {
      ControlMessage.handle(e);
    }
    return null;
  }
}
