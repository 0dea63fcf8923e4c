/*
 * Adds a public paused flag to BroadcastReceiver, which subclasses and their owners read and set.
 */
package unnamed;

import android.content.BroadcastReceiver;

/**
 * A receiver whose deliveries can be held back while paused.
 */
public abstract class BroadcastHandler extends BroadcastReceiver {
    public boolean paused;
}
