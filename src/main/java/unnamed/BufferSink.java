/*
 * Sink that takes counted writes from a SegmentBuffer; its close and flush declare no checked
 * exceptions.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

public interface BufferSink extends Closeable, Flushable {
	void write(long count, SegmentBuffer buffer);

	@Override
	void close();

	@Override
	void flush();

	SinkTimeout timeout();
}
