/*
 * Implements Marker with no members, so instances carry only the type.
 */
package unnamed;

public final class PlaceholderListener implements Marker {}
