/*
 * Reflection-style holder whose invoke() returns the simple class name of its bound receiver;
 * computeReflected() returns the holder itself.
 */
package unnamed;

public final class ClassNameProvider extends BaseHolder implements CancellableHandle {

    public final Object invoke() {
        return this.receiver.getClass().getSimpleName();
    }

    public final Owner computeReflected() {
        Reflection.factory.getClass();
        return this;
    }

    public ClassNameProvider(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
