/*
 * Records the press time and queues the first tick message on a main-looper handler. onTick is an
 * empty hook that receives the elapsed milliseconds.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;

/**
 * Measures how long the shutter is held: started on press, it ticks every interval on the main
 * thread (MessageHandler kind 0) until running is cleared on release. Kind 2 is the Nikon
 * continuous release, which only reads the time on release.
 */
public final class BulbTimer {
    public final Object owner;
    public final byte kind;
    public final MessageHandler handler;
    public boolean running;
    public long startTime;
    /**
     * Default spacing of one second. start reads it for the first message, so it must be set
     * before start.
     */
    public long interval = 1000L;

    public BulbTimer(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
        this.handler = new MessageHandler(this, Looper.getMainLooper(), (byte) 0);
    }

    public synchronized void start() {
        running = true;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // measured hold time is not thrown off by clock adjustments.
        startTime = SystemClock.elapsedRealtime();
        // Message 1 is queued one interval after the press, so with the default the first tick
        // arrives about 1000 ms later.
        handler.sendMessageDelayed(handler.obtainMessage(1), interval);
    }

    /**
     * elapsed is the time since start in milliseconds.
     */
    public void onTick(long elapsed) {
    }
}
