package unnamed;

import android.os.IInterface;

/**
 * A local listener that a remote service calls back through its binder.
 */
public interface ListenerStub extends IInterface {
}
