package unnamed;

/**
 * Hears the response code of a feature request.
 */
public interface FlagCallback extends CameraEventListener {
}
