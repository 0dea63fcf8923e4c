/*
 * Three distinct sentinel objects that are only compared by identity; they carry no data, and the
 * private constructor prevents instances.
 */
package unnamed;

/**
 * The structure kinds the JSON code compares descriptors with: class, object and list.
 */
public final class KnownTypes {
    public static final Object TYPE_ONE = new Object();
    public static final Object TYPE_TWO = new Object();
    public static final Object LIST = new Object();

    private KnownTypes() {
    }
}
