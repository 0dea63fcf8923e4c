/*
 * Request option base that passes zero to its parent constructor and exposes a zero DEFAULT_VALUE.
 */
package unnamed;

public abstract class AbstractRequestBase extends BaseOptionSet implements RequestOptions {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    protected AbstractRequestBase() {
        super(0);
    }
}
