/*
 * Holds only the TimeSource it was built with.
 */
package unnamed;

/**
 * Stamps what it provides with the time of its TimeSource.
 */
public final class TimedProvider {
    public final TimeSource timeSource;

    public TimedProvider(TimeSource timeSource) {
        this.timeSource = timeSource;
    }
}
