/*
 * Exposes one boolean flag, registered with the shared PhenotypeFlags holder and defaulting to
 * false.
 */
package unnamed;

public final class ExperimentFlags
{
    public static final FlagValue CAST_FEATURE_FLAG = PhenotypeFlags.flagsHolder.booleanFlag("45752928", false);
}
