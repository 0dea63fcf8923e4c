package unnamed;

/**
 * Marker interface of a job that can be cancelled (CancellableJob adds cancel).
 */
public interface Cancellable {
}
