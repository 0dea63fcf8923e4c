/*
 * Abstract option base that passes 0 up to BaseOptionSet and exposes a constant defaultValue of 0.
 */
package unnamed;

public abstract class BaseOption extends BaseOptionSet implements Dimensions {
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    protected BaseOption() {
        super(0);
    }

}
