package unnamed;

/**
 * A flow: collect hands each value to the action, suspending through the continuation.
 */
public interface BaseFactory {
    Object collect(SuspendAction action, CleanableReference continuation);
}
