package unnamed;

/**
 * Marker interface that SquareViewListener extends.
 */
public interface ViewListener {
}
