package unnamed;

/**
 * Marker interface that VrMarker extends.
 */
public interface MarkerBase {
}
