/*
 * Reports time since boot in nanoseconds. Clock type 0 reads the nanosecond source; any other type
 * scales milliseconds, so 1234 ms becomes 1,234,000,000 ns.
 */
package unnamed;

import android.os.SystemClock;

public final class ElapsedTimeClock extends InsetsControllerBase {
    public final byte clockType;

    public ElapsedTimeClock(byte b) {
        super((byte) 15);
        this.clockType = b;
    }

    @Override
    public final long now() {
        switch (this.clockType) {
            case 0:
                return SystemClock.elapsedRealtimeNanos();
            default:
                return SystemClock.elapsedRealtime() * 1000000L;
        }
    }
}
