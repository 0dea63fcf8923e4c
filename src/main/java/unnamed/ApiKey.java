package unnamed;

/**
 * Identifies a Play services API among the connected clients.
 */
public interface ApiKey {
}
