/*
 * Extracts one block of payload from a byte stream that arrives in pieces through write. Incoming
 * bytes are gathered in a SegmentBuffer until a header is complete, and the header gives the
 * payload's position and length. Later bytes are counted off until that position, then copied to
 * the OutputSink until the length is used up. At that point the sink is closed, the listener is
 * told, and all further writes are ignored. The header fields are also printed to standard output.
 */
package unnamed;

import java.io.IOException;

public final class ChunkWriter implements ByteConsumer {
    /**
     * Bytes of payload still to copy, the payload's total length, and bytes still to pass before
     * the payload starts.
     */
    public int blockLeft, blockSize, skipLeft;
    public final OutputSink output;
    public final StateListener sink;
    public boolean finished, headerRead;
    public final SegmentBuffer buffer;
    /**
     * Total bytes received by earlier write calls, used to turn the header's absolute payload
     * position into one relative to the current piece.
     */
    public int offset;

    public ChunkWriter(OutputSink output, StateListener listener) {
        this.output = output;
        sink = listener;
        finished = false;
        buffer = new SegmentBuffer((byte) 0);
        offset = 0;
    }

    @Override
    public final void write(int type, long from, long to, byte[] buffer2, int offset2,
            int available) {
        if (finished) {
            return;
        }
        if (available == 0) {
            return;
        }
        int end = available + offset2;
        final SegmentBuffer buffer3 = buffer;
        buffer3.append(buffer2, offset2, end);
        if (!buffer3.complete && !buffer3.started) {
            buffer3.start(108);
            buffer3.append(buffer2, offset2, end);
        }
        // Read the header once it has been fully buffered
        if (buffer3.complete && !headerRead) {
            byte[] gpsData;
            CameraErrorCodes gpsPkt2 = new CameraErrorCodes(gpsData = (byte[]) buffer3.data);
            System.out.println(new String(new byte[] { gpsData[0], gpsData[1], gpsData[2],
                    gpsData[3], gpsData[4], gpsData[5], gpsData[6], gpsData[7], gpsData[8],
                    gpsData[9], gpsData[10], gpsData[11], gpsData[12], gpsData[13], gpsData[14],
                    gpsData[15] }));
            System.out.println(CameraErrorCodes.format(gpsPkt2.getInt(16)));
            System.out.println(CameraErrorCodes.format(gpsPkt2.getValue(16)));
            System.out.println(new String(new byte[] {
                    gpsData[16], gpsData[17], gpsData[18], gpsData[19] }));
            System.out.println(new String(new byte[] { gpsData[20], gpsData[21], gpsData[22],
                    gpsData[23], gpsData[24], gpsData[25], gpsData[26], gpsData[27] }));
            String s = new String(gpsData, 28, 32);
            System.out.println(s);
            // Example: the header says 100 and an earlier call delivered 60 bytes, so the first 40
            // bytes of this piece are skipped.
            skipLeft = gpsPkt2.getInt(84) - offset;
            blockLeft = blockSize = gpsPkt2.getInt(88);
            headerRead = true;
        }
        if (headerRead) {
            if (skipLeft > available) {
                skipLeft -= available;
            } else {
                // The payload is still untouched, so this is the first piece that reaches it.
                if (blockLeft == blockSize) {
                    sink.onStateChanged(null, 0, 0);
                }
                // If the payload starts exactly at the end of this piece, left is 0, so nothing is
                // written and the payload begins with the next call.
                int left = available - skipLeft;
                if (left >= blockLeft) {
                    try {
                        output.write(buffer2, skipLeft + offset2, blockLeft);
                        output.close();
                        sink.onStateRemoved(null);
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                    finished = true;
                } else {
                    if (left > 0) {
                        try {
                            output.write(buffer2, skipLeft + offset2, left);
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                        }
                    }
                    blockLeft -= left;
                }
                // Once the payload has started, later pieces are copied from their first byte.
                skipLeft = 0;
            }
        }
        offset += available;
    }

    @Override
    public final int getOffset() {
        return offset;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }
}
