/*
 * Failure path of a discovery round. It captures the search's start count when created and
 * compares it on failure, so a failure from a run that has since been restarted is dropped. The
 * next step is posted 100 ms later on the search's handler, never run inline.
 */
package unnamed;

import java.util.function.Function;

/**
 * A discovery round that found no camera: the search goes on with step 3 (the Nikon and Canon
 * addresses), unless it was restarted meanwhile (start count differs).
 */
public final class FailureHandler implements Function<Throwable, Void> {
    public final WifiDeviceSearch search;
    public final int session;

    public FailureHandler(WifiDeviceSearch search, int session) {
        this.search = search;
        this.session = session;
    }

    @Override
    public Void apply(Throwable error) {
        if (session == search.startCount) {
            search.handler.postDelayed(new ConnectStepTask(search, (byte) 3), 100L);
        }
        return null;
    }
}
