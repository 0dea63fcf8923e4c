package unnamed;

/**
 * Marker interface of IntPair2.
 */
public interface IntPairSource {
}
