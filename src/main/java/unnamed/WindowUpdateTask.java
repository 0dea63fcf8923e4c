/*
 * Named task that sends a flow-control window update for one stream through the connection's
 * writer; its task name is formatted from the given args.
 */
package unnamed;

import java.io.IOException;

public final class WindowUpdateTask extends NamedTask {
    public final Connection connection;
    public final long bytesIncrement;
    public final int streamId;

    public WindowUpdateTask(Connection connection, Object[] args, int streamId, long bytesIncrement) {
        super("OkHttp Window Update %s stream %d", args);
        this.connection = connection;
        this.streamId = streamId;
        this.bytesIncrement = bytesIncrement;
    }

    @Override
    public final void execute() {
        try {
            this.connection.writer.windowUpdate(this.streamId, this.bytesIncrement);
        } catch (IOException e) {
            // An IOException on this write fails the whole connection, not just this stream,
            // passing 2 for both codes along with the cause.
            this.connection.failConnection(2, 2, e);
        }
    }
}
