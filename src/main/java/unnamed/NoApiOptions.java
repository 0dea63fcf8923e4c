/*
 * Stateless singleton: the private constructor leaves INSTANCE as the only object, passed where an
 * API's options are expected.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * The options of a Play services API that takes none (as Api.ApiOptions.NoOptions).
 */
public final class NoApiOptions implements Api.ApiOptions.NotRequiredOptions {
    public static final NoApiOptions INSTANCE = new NoApiOptions();

    private NoApiOptions() {
    }
}
