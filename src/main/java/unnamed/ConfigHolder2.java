/*
 * Holds one static ConfigValue, built when the class loads from PhenotypeFlags.flagsHolder and the
 * number 81.
 */
package unnamed;

public final class ConfigHolder2 {
    public static final ConfigValue config;

    static {
        Logger2 holder = PhenotypeFlags.flagsHolder;
        config = new ConfigValue(holder, 81);
    }
}
