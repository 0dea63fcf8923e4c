package unnamed;

/**
 * Marker interface; its implementations are used only as distinct values.
 */
public interface Marker {
}
