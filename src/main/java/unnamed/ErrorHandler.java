/*
 * Function for a future's failure path: the throwable goes straight into the shared result future,
 * and null is returned as the Void value. completeExceptionally has no effect on a future that is
 * already complete.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Passes the failure of the discoveries on to the search's shared result (which ignores it once a
 * camera was found).
 */
public final class ErrorHandler implements Function<Throwable, Void> {
    public final CompletableFuture<DiscoveredCamera> result;
    public final byte kind;

    public ErrorHandler(CompletableFuture<DiscoveredCamera> result, byte kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public Void apply(Throwable error) {
        result.completeExceptionally(error);
        return null;
    }
}
