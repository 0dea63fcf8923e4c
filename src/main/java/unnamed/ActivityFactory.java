/*
 * Interface for a BaseFactory whose create call builds another BaseFactory from context, flags and
 * overflow.
 */
package unnamed;

public interface ActivityFactory extends BaseFactory {
    BaseFactory create(aw context, int flags, ci overflow);
}
