/*
 * Binder interface for reading flag values by key in four types; each getter takes a key, a
 * default of the same type and an int source, and init receives an IObjectWrapper.
 */
package unnamed;

import android.os.IInterface;

public interface FlagValueProvider extends IInterface
{
    boolean getBooleanFlagValue(final String key, final boolean defaultValue, final int source);

    int getIntFlagValue(final String key, final int defaultValue, final int source);

    long getLongFlagValue(final String key, final long defaultValue, final int source);

    String getStringFlagValue(final String key, final String defaultValue, final int source);

    void init(final com.google.android.gms.dynamic.IObjectWrapper wrapper);
}
