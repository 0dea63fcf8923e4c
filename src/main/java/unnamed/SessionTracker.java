package unnamed;

/**
 * Follows the cast sessions for the analytics.
 */
public interface SessionTracker {
}
