package unnamed;

/**
 * Chooses the media route a cast session plays on.
 */
public interface RouteSelector {
}
