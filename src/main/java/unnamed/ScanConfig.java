package unnamed;

/**
 * Settings a key/value log is created with.
 */
public final class ScanConfig {
}
