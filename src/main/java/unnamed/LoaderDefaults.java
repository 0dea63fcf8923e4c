/*
 * Holds a static integer constant, VALUE, set to 0 at class initialization.
 */
package unnamed;

public abstract class LoaderDefaults {
    public static final int VALUE;

    static {
        VALUE = 0;
        LoaderDefaults.class.getClassLoader();
    }
}
