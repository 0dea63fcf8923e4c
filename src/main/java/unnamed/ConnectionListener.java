/*
 * Same two events as ConnectionHandler, except that onConnected also receives the Bundle of
 * connection hints.
 */
package unnamed;

import android.os.Bundle;

/**
 * The connection callbacks of a Play services API client (connected, or suspended with a cause),
 * as a client's callback holder receives them.
 */
public interface ConnectionListener {
    void onConnected(Bundle connectionHint);

    void onSuspended(int cause);
}
