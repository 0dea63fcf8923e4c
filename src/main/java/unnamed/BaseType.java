package unnamed;

/**
 * Base of BaseTypeImpl; it declares nothing.
 */
public class BaseType {
}
