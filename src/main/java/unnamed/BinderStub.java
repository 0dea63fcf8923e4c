/*
 * Final binder wrapper passing remote, descriptor and flag straight to BinderBase.
 */
package unnamed;

import android.os.IBinder;

public final class BinderStub extends BinderBase {
  public BinderStub(IBinder remote, String descriptor, byte flag) {
    super(remote, descriptor, flag);
  }
}
