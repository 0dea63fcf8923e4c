package unnamed;

/**
 * Marker interface that EmptyObserver implements.
 */
public interface ObserverMarker {
}
