/*
 * Callback carrying the WheelView's newly picked position together with the position that was
 * selected before it.
 */
package unnamed;

/**
 * Told when the user picks an item of a WheelView.
 */
public interface SelectionListener {
    void onItemSelected(int position, int previous);
}
