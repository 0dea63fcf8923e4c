/*
 * Wraps an event listener together with a weak flag. equals and hashCode depend only on the
 * listener, so two holders of the same listener are equal even when their flags differ.
 */
package unnamed;

import java.util.EventListener;

public abstract class ListenerHolder {

    public final EventListener listener;
    public final boolean weak;

    /**
     * The ListenerCallback is stored as an EventListener, so ListenerCallback must be an
     * EventListener type for this to compile.
     */
    public ListenerHolder(ListenerCallback listener, boolean weak) {
        this.listener = listener;
        this.weak = weak;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ListenerHolder)) {
            return false;
        } else {
            ListenerHolder holder = (ListenerHolder) other;
            return this.listener.equals(holder.listener);
        }
    }

    @Override
    public final int hashCode() {
        return listener.hashCode();
    }
}
