/*
 * A Cancellable whose cancel method takes a CancellationException cause; KEY exposes the shared
 * ChannelDefaults instance.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Cancellable {


    public static ChannelDefaults KEY = ChannelDefaults.INSTANCE;

    public void cancel(CancellationException cause);
}
