package unnamed;

/**
 * Owns the StateRestarter that a result ends.
 */
public class RestartHandler {
    public StateRestarter restarter;
}
