/*
 * An enum of two counted cast features, with no fields or methods.
 */
package unnamed;

/**
 * Cast features whose use is counted.
 */
public enum CastFeature {
    CAST_CONTEXT,
    CAST_DEFAULT_MEDIA_ROUTER_DIALOG
}
