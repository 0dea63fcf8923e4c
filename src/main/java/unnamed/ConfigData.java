package unnamed;

/**
 * The configuration that a ConfigHolder delegates to; it declares nothing.
 */
public class ConfigData {
}
