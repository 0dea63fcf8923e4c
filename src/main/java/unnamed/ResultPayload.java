package unnamed;

/**
 * The result a restart handler receives.
 */
public class ResultPayload {
}
