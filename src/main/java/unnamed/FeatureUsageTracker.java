package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Counts which cast features the app uses; the timestamps of detected and reported features are
 * kept in the cast analytics preferences under "feature_usage_timestamp_...".
 */
public final class FeatureUsageTracker {
    public static final CastLogger logger = new CastLogger("FeatureUsageAnalytics");
    public static final String sdkVersion = "23.0.0";
    public static FeatureUsageTracker instance;

    public final SharedPreferences prefs;
    public final CastAnalytics analytics;
    public final String packageName;
    public final HashSet detectedFeatures = new HashSet();
    public final HashSet reportedFeatures = new HashSet();
    public long lastReportTime;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Reports the detected features that were not reported yet. */
    public final Runnable reportTask = this::report;

    public FeatureUsageTracker(SharedPreferences prefs, CastAnalytics analytics, String packageName) {
        this.prefs = prefs;
        this.analytics = analytics;
        this.packageName = packageName;
    }

    /** The feature whose name follows the key prefix, or null for an unknown name. */
    public static CastFeature featureFromKey(String name) {
        try {
            return CastFeature.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Marks the feature as detected now, once the tracker exists. */
    public static synchronized void record(CastFeature feature) {
        FeatureUsageTracker tracker = instance;
        if (tracker == null || !tracker.detectedFeatures.add(feature)) {
            return;
        }
        tracker.prefs.edit().putLong("feature_usage_timestamp_detected_feature_" + feature.name(), System.currentTimeMillis()).apply();
        tracker.handler.post(tracker.reportTask);
    }

    public void removeKeys(HashSet<String> keys) {
        if (keys.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    private void report() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (Object feature : detectedFeatures) {
            if (reportedFeatures.add(feature)) {
                editor.putLong("feature_usage_timestamp_reported_feature_" + ((CastFeature) feature).name(), now);
            }
        }
        lastReportTime = now;
        editor.putLong("feature_usage_last_report_time", now).apply();
    }
}
