/*
 * Reordering these constants changes each one's ordinal and its iteration order.
 */
package unnamed;

/**
 * The kinds of consent the analytics keep, in the order of their consent string.
 */
public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA,
    AD_PERSONALIZATION
}
