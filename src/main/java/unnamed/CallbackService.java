package unnamed;

/**
 * Marker interface of a callback service (binder proxy or local holder).
 */
public interface CallbackService {
}
