/*
 * Hands out the one library-defined ApiMetadata instance, so every call returns the same object.
 */
package unnamed;

import com.google.android.gms.common.api.ApiMetadata;

/**
 * The metadata sent with each call to a Play services API.
 */
public final class ApiMetadataFactory {

    /** The library's default metadata. */
    public static ApiMetadata create() {
        return ApiMetadata.zza;
    }
}
