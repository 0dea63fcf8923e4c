package unnamed;

/**
 * Marker interface of a coded value; StatusCoded adds the status code.
 */
public interface Coded {
}
