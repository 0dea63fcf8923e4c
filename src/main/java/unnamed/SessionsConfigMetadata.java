/*
 * Reads session settings from the app's manifest metadata. The constructor loads the Bundle once.
 * Each getter returns the value for its key, or null when the key is absent, so the caller can
 * fall back elsewhere. fetchSettings has nothing to load and returns at once.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class SessionsConfigMetadata implements SessionSettingsSource {
    public final Bundle metaData;

    public SessionsConfigMetadata(Context context) {
        try {
            context.getClass();
            // Flag 128 is PackageManager.GET_META_DATA; without it metaData is not filled. A
            // missing Bundle becomes Bundle.EMPTY, so the getters never see null.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            this.metaData = bundle == null ? Bundle.EMPTY : bundle;
        } catch (Throwable throwable) {
            // Any failure, including a checked name-not-found exception, is rethrown unchanged
            // without being declared.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Object fetchSettings(ContinuationFrame continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public final Double getSamplingRate() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            return bundle.getDouble("firebase_sessions_sampling_rate");
        }
        return null;
    }

    @Override
    public final TimeSpan getSessionRestartTimeout() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The stored int is read as seconds and converted by toDuration before being wrapped.
            long timeout = TypefaceCompatImpl.toDuration(bundle.getInt("firebase_sessions_sessions_restart_timeout"), TimeSpanUnit.SECONDS);
            return new TimeSpan(timeout);
        }
        return null;
    }

    @Override
    public final Boolean isSessionsEnabled() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return bundle.getBoolean("firebase_sessions_enabled");
        }
        return null;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
