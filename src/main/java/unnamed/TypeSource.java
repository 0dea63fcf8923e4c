package unnamed;

/**
 * Source side of a TypeBinding; it declares nothing.
 */
public interface TypeSource {
}
