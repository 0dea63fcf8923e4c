package unnamed;

import android.os.IInterface;

/**
 * Marker of a binder callback interface (RemoteBinderProxy is its client side).
 */
public interface RemoteCallback extends IInterface {
}
