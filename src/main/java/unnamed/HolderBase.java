package unnamed;

/**
 * Base of IntToByteHolder; it declares nothing.
 */
public abstract class HolderBase {
}
