package unnamed;

/**
 * Registers one boolean flag under a fixed name, passing true.
 */
public final class MeasurementFlags2 {
    public static final FlagValue FIX_STOP_BUNDLING_BUG = PhenotypeFlags.flagsHolder.defineBoolean("measurement.service.fix_stop_bundling_bug", true);
}
