package unnamed;

/**
 * The connected client of the cast device service.
 */
public interface CastClientImpl {
    /** The bound service interface. */
    Object getService();
}
