package unnamed;

/**
 * Marker interface of a lookup key (SingletonKey).
 */
public interface Key {
}
