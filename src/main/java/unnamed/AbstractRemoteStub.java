/*
 * Abstract base for binder-facing interfaces that passes 0 to BaseOptionSet.
 */
package unnamed;

import android.os.IInterface;

public abstract class AbstractRemoteStub extends BaseOptionSet implements IInterface
{
  public final static int FIRST_TRANSACTION = 0;

  protected AbstractRemoteStub()
  {
    super(0);
  }
}
