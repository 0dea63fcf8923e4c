package unnamed;

/**
 * Counts the bytes of the data it is handed (see DataSink.onData).
 */
public interface ByteCountListener extends DataSink {
}
