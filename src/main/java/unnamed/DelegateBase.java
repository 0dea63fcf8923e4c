package unnamed;

/**
 * Base of AbstractDelegate; it declares nothing.
 */
public abstract class DelegateBase {
}
