/*
 * Holds one reflection factory, chosen once at class load. It is the full implementation if that
 * class can be loaded, instantiated and cast; otherwise it is a plain ToStringHelper.
 * kotlinClassOf just wraps the given class in a ClassRef.
 */
package unnamed;

public abstract class KotlinReflection {
    public static final ToStringHelper factory;

    static {
        ToStringHelper loaded = null;
        // use the full reflection factory when it is on the classpath
        try {
            loaded = (ToStringHelper) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        factory = loaded ==  null ? new ToStringHelper() : loaded;
    }

    public static ClassRef kotlinClassOf(Class<?> cls) {
        factory.getClass();
        return new ClassRef(cls);
    }
}
