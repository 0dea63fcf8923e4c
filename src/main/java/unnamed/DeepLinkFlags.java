/*
 * Holds a single boolean feature flag, off by default, created through the shared registry.
 */
package unnamed;

public final class DeepLinkFlags {
    public static final FlagValue lastDeepLinkReferrerCampaign =
            FlagRegistry.flagsHolder.booleanFlag("measurement.sdk.collection.last_deep_link_referrer_campaign2", false);
}
