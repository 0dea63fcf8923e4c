package unnamed;

/**
 * Marker interface that CallbackListener extends.
 */
public interface ListenerBase {
}
