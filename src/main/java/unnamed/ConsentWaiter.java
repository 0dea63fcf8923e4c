/*
 * Plain holder of a Context and a timeout in seconds, both fixed at construction; it performs no
 * waiting itself.
 */
package unnamed;

import android.content.Context;

/**
 * How long the cast analytics wait for the user's consent before they log anything.
 */
public final class ConsentWaiter {
    public final Context context;
    public final long timeoutSeconds;

    public ConsentWaiter(Context context, long timeoutSeconds) {
        this.context = context;
        this.timeoutSeconds = timeoutSeconds;
    }
}
