/*
 * Holds a mutable set of allowed event names, empty at first, and an apiInfo that is assigned
 * after construction.
 */
package unnamed;

import java.util.HashSet;

/**
 * The analytics events a listener asked for (allowedEvents) and where they are sent (apiInfo).
 */
public final class ConfigValue {
    public final Object holder;
    public final int id;
    public final HashSet<String> allowedEvents = new HashSet<>();
    public ApiInfo apiInfo;

    public ConfigValue(Object holder, int id) {
        this.holder = holder;
        this.id = id;
    }
}
