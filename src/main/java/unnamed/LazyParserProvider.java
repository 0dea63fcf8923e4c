/*
 * Shared provider whose get returns the ExperimentFlags held by a DoubleCheckProvider built around
 * a new ExperimentFlags in the constructor.
 */
package unnamed;

public final class LazyParserProvider implements Provider2 {

    public static final LazyParserProvider INSTANCE = new LazyParserProvider();
    public final DoubleCheckProvider lazy;

    public LazyParserProvider() {
        ExperimentFlags factory = new ExperimentFlags();
        lazy = new DoubleCheckProvider(factory);
    }

    @Override
    public final Object get() {
        // Reads the DoubleCheckProvider's instance field and casts it to ExperimentFlags.
        return (ExperimentFlags) lazy.instance;
    }

}
