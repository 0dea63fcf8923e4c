/*
 * Marker interface that adds no members to ViewListener.
 */
package unnamed;

public interface SquareViewListener
extends ViewListener {
}
