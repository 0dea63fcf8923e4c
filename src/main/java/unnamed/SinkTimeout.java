package unnamed;

/**
 * The timeout that a BufferSink reports; it declares nothing.
 */
public class SinkTimeout {
}
