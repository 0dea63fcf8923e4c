/*
 * Holds a single ConfigData reference in a final public field.
 */
package unnamed;

public final class ConfigHolder {
    public final ConfigData delegate;

    public ConfigHolder(ConfigData config) {
        this.delegate = config;
    }
}
