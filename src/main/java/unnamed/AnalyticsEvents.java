/*
 * A fixed, read-only set of event names, exposed for contains checks.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The event names Firebase Analytics reserves for the events it logs itself.
 */
public final class AnalyticsEvents {
    /**
     * The HashSet is wrapped by unmodifiableSet, so add or remove throws
     * UnsupportedOperationException. Lookups are exact and case-sensitive, so "First_Open" is not
     * a member.
     */
    public static final Set<String> EVENT_NAMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward", "adunit_exposure",
            "app_background", "app_clear_data", "app_exception", "app_remove", "app_store_refund",
            "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew",
            "app_update", "app_upgrade", "dynamic_link_app_open", "dynamic_link_app_update",
            "dynamic_link_first_open", "error", "first_open", "first_visit", "in_app_purchase",
            "notification_dismiss", "notification_foreground", "notification_open", "notification_receive",
            "os_update", "session_start", "session_start_with_rollout", "user_engagement")));
}
