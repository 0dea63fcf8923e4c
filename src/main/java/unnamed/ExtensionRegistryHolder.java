/*
 * Exposes one shared INSTANCE, created when the class is first initialized.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ExtensionRegistryHolder {
    public static final ExtensionRegistryHolder INSTANCE = new ExtensionRegistryHolder();

    static {
        new LinkedHashMap<>();
    }
}
