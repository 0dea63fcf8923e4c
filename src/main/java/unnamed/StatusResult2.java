/*
 * Exposes the Status that describes an operation's outcome.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusResult2 {
    Status getStatus();
}
