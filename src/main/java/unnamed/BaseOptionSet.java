/*
 * Stores one int, fixed at construction, for its subclasses to read.
 */
package unnamed;

/**
 * Base of the option and stub classes; holds the value its subclass passes (always 0).
 */
public abstract class BaseOptionSet {
    public final int value;

    protected BaseOptionSet(int value) {
        this.value = value;
    }
}
