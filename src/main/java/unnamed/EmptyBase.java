package unnamed;

/**
 * Base of EmptyPlaceholder; it declares nothing.
 */
public class EmptyBase {
}
