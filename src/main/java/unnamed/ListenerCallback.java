package unnamed;

import java.util.EventListener;

/**
 * The listener that a ListenerHolder holds.
 */
public interface ListenerCallback extends EventListener {
}
