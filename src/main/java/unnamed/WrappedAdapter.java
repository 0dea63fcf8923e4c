/*
 * WrapperBase subclass that passes its WrappedSource to the base and adds nothing.
 */
package unnamed;

public final class WrappedAdapter extends WrapperBase {
    public WrappedAdapter(WrappedSource source) {
        super(source);
    }
}
