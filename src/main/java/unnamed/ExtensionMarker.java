/*
 * Marker type that adds no members to FieldList.
 */
package unnamed;

public interface ExtensionMarker extends FieldList {}
