/*
 * Subclass of LoggerBase whose constructor only passes its if2 argument on to the superclass.
 */
package unnamed;

public final class ForwardingAdapter extends LoggerBase
{
    public ForwardingAdapter(if2 p) {
        super(p);
    }
}
