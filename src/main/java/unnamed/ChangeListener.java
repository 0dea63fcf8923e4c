/*
 * A single callback that receives the holder that changed.
 */
package unnamed;

/**
 * Hears that a colour holder (TaggedHolder2) changed.
 */
public interface ChangeListener {
    void onChanged(TaggedHolder2 source);
}
