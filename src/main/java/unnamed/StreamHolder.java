/*
 * Groups several suppliers and state objects; close() closes only the StreamConnection from
 * connectionStream and leaves every other field untouched.
 */
package unnamed;

import java.io.Closeable;

public final class StreamHolder implements Closeable
{
    @Override
    public final void close()
    {
        ((StreamConnection)(connectionStream.get())).close();
    }

    public Supplier2 primaryStream;
    public Supplier2 backupStream;
    public Supplier2 headerStream;
    public ConnectContext indexStore;
    public TaggedHolder parserState;
    public Supplier2 connectionStream;
    
}
