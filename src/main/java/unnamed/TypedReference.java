/*
 * ReferenceBase subclass built from an owner, a class and an object, adding nothing of its own.
 */
package unnamed;

public final class TypedReference extends ReferenceBase {
    public TypedReference(ReferenceOwner owner, Class clazz, Object object) {
        super(owner, clazz, object);
    }
}
