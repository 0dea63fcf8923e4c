/*
 * Hands its if2 constructor argument to LoggerBase and adds no behavior of its own.
 */
package unnamed;

public final class WrapperAdapter extends LoggerBase {
    public WrapperAdapter(if2 generatedMessage) {
        super(generatedMessage);
    }
}
