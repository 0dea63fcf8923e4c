/*
 * Queued writer task for one connection. Mode 0 resets a stream and mode 1 sends a ping; both pass
 * payloadHigh and payloadLow as the first two arguments of the call. An IOException from either
 * write closes the whole connection, passing 2 for both codes along with the exception.
 */
package unnamed;

import java.io.IOException;

public final class PingTask extends NamedTask {
    public final byte mode;
    public final Connection connection;
    public final int payloadHigh;
    public final int payloadLow;

    public PingTask(Connection connection, Object[] objArr, int i, int i2) {
        super("OkHttp %s stream %d", objArr);
        this.mode = (byte) 0;
        this.connection = connection;
        this.payloadHigh = i;
        this.payloadLow = i2;
    }

    public PingTask(Connection connection, int i, int i2) {
        // The task name shows both ints as eight-digit hex, so 1 and 255 become 00000001000000ff.
        super("OkHttp %s ping %08x%08x", connection.connectionName, Integer.valueOf(i), Integer.valueOf(i2));
        this.mode = (byte) 1;
        this.connection = connection;
        this.payloadHigh = i;
        this.payloadLow = i2;
    }

    @Override
    public final void execute() {
        int i = this.mode;
        int i2 = this.payloadLow;
        int i3 = this.payloadHigh;
        Connection connection = this.connection;
        switch (i) {
            case 0:
                try {
                    connection.writer.resetStream(i3, i2);
                } catch (IOException e) {
                    connection.close(2, 2, e);
                }
                return;
            default:
                try {
                    connection.writer.ping(i3, i2, true);
                } catch (IOException e2) {
                    connection.close(2, 2, e2);
                }
                return;
        }
    }
}
