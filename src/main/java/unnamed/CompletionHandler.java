/*
 * Receives one discovery's outcome and completes the shared future with the camera it found. The
 * first call that brings a camera wins, since complete does nothing on a future that is already
 * done; an error or a null camera changes nothing.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

/**
 * Relays the camera that one discovery (kind 0 SSDP, 1 mDNS) found into the search's shared
 * result; a discovery that found nothing or failed leaves the result to the other one.
 */
public final class CompletionHandler implements BiConsumer<Object, Throwable> {
    public final CompletableFuture<DiscoveredCamera> result;
    public final byte kind;

    public CompletionHandler(CompletableFuture<DiscoveredCamera> result, byte kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void accept(Object camera, Throwable error) {
        if (error == null && camera != null) {
            result.complete((DiscoveredCamera) camera);
        }
    }
}
