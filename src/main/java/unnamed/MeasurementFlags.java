/*
 * Defines the session stitching token flag through the shared PhenotypeFlags factory; it is off by
 * default.
 */
package unnamed;

public final class MeasurementFlags {
    public static final FlagValue SESSION_STITCHING_TOKEN_ENABLED = PhenotypeFlags.factory.booleanFlag("measurement.session_stitching_token_enabled", false);
}
