/*
 * Chooses an elapsed-time clock once, when the class loads. It first calls the nanosecond
 * elapsed-time API and falls back to the millisecond one if that call throws.
 */
package unnamed;

import android.os.SystemClock;

public abstract class ClockSource {
    public static final Clock ELAPSED_CLOCK;

    static {
        Clock clock;
        try {
            // The call only probes whether the API is available; its value is discarded.
            SystemClock.elapsedRealtimeNanos();
            clock = new ElapsedTimeClock((byte)0);
        } catch (Throwable throwable) {
            SystemClock.elapsedRealtime();
            // Variant 1 marks that only the millisecond call succeeded.
            clock = new ElapsedTimeClock((byte)1);
        }
        ELAPSED_CLOCK = clock;
    }
}
