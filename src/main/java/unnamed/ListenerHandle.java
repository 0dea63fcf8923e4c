package unnamed;

/**
 * A registered listener, by which it is unregistered again.
 */
public class ListenerHandle {
}
