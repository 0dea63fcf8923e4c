package unnamed;

/**
 * Marker interface of request options (AbstractRequestBase).
 */
public interface RequestOptions {
}
