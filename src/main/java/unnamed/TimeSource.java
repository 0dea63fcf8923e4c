package unnamed;

/**
 * A clock that a TimedProvider stamps with.
 */
public interface TimeSource {
}
