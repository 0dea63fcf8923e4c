/*
 * Forwards analytics events to an ApiInfo channel, with kind choosing one of two behaviours. With
 * kind 0 the target is a ConfigValue. Events whose name is in its allowed set are sent with code 2
 * in a Bundle under "events", using the sanitized name when sanitizeName accepts it. Any other
 * kind treats the target as a TaggedHolder. It then sends name, timestamp and params with code 3,
 * but only for events that have an origin and whose name is not in AnalyticsEvents.EVENT_NAMES.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashSet;

public final class AnalyticsEventForwarder implements AnalyticsListener {

    /**
     * Selects the branch in onEvent: 0 forwards allowed events and any other value forwards
     * measurement events. It also fixes the runtime type that target must have, or the cast fails.
     */
    public final byte kind;
    public final Object target;

    public AnalyticsEventForwarder(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Firebase event names: letters, digits and '_', starting with a letter, at most 40
     * characters; null when the name cannot be made one.
     */
    public static String sanitizeName(String name) {
        if (name == null || name.isEmpty())
            return null;
        // Every character outside [A-Za-z0-9_] becomes '_' and the length is unchanged, e.g.
        // "my-event 1" becomes "my_event_1".
        String cleaned = name.replaceAll("[^A-Za-z0-9_]", "_");
        // A leading digit or '_' cannot be repaired by replacement, so null is returned, e.g. for
        // "1abc".
        if (!Character.isLetter(cleaned.charAt(0)))
            return null;
        // Longer names are cut rather than rejected, so a 45-character name keeps its first 40
        // characters.
        return cleaned.length() > 40 ? cleaned.substring(0, 40) : cleaned;
    }

    @Override
    public final void onEvent(long amount, Bundle params, String origin, String name) {

        if (kind == 0) {
            final ConfigValue config = (ConfigValue) target;
            if (((HashSet) config.allowedEvents).contains(name)) {
                final Bundle customEventData = new Bundle();
                java.util.Set<String> firebase = AnalyticsEvents.EVENT_NAMES;
                String content = name;
                String sanitizedEventName = sanitizeName(content);
                // When sanitizing gives null the raw name is sent unchanged, so a name such as
                // "_x" still goes out.
                if (sanitizedEventName != null) {
                    content = sanitizedEventName;
                }
                customEventData.putString("events", content);
                final ApiInfo apiInfo = (ApiInfo) config.apiInfo;
                apiInfo.send(2, customEventData);
            }
        } else {
            final TaggedHolder data = (TaggedHolder) target;
            // This filter applies only to the non-zero kind: events without an origin, or named in
            // EVENT_NAMES, are dropped.
            if (origin == null || AnalyticsEvents.EVENT_NAMES.contains(name)) {
                return;
            }
            final Bundle measurementEventData = new Bundle();
            measurementEventData.putString("name", name);
            // The amount argument is what is stored as the timestamp.
            measurementEventData.putLong("timestampInMillis", amount);
            measurementEventData.putBundle("params", params);
            ((ApiInfo) data.target).send(3, measurementEventData);
        }
    }


}
