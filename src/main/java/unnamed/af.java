/*
 * Callback interface that receives a Google Play services ConnectionResult through e.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public interface af
{
    void e(final ConnectionResult result);
}
