package unnamed;

/**
 * Marker interface of the options that BaseOption describes.
 */
public interface Dimensions {
}
