package unnamed;

import com.google.android.gms.common.Feature;

/**
 * Constants and helpers for parcels sent to Play services.
 */
public final class ParcelHelpers {
    /** The service feature that serves the cast status-code dictionaries. */
    public static final Feature dictionaryFeature = new Feature("cast_status_code_dictionaries", 1L);
}
