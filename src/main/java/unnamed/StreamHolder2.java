/*
 * Holds a single TimeRange, fixed at construction, in the reader field.
 */
package unnamed;

public final class StreamHolder2 {
    public final TimeRange reader;

    public StreamHolder2(TimeRange timeRange) {
        this.reader = timeRange;
    }
}
