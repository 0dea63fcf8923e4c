/*
 * A byte kind fixed at construction decides which fields matter and what run does. The Context
 * constructor puts a SharedPreferences in target, and every get, put and remove method casts
 * target back to it, so only instances built that way may call them. Writes use apply, which
 * updates memory at once and writes to disk in the background. For kind 5, run casts owner to the
 * purchase activity, does the check and then posts payload to the UI thread. Any other kind runs
 * payload at once on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrovik.cameraconnectcast.PurchaseActivity;

/**
 * One class stands in for several small helpers; the constructor's kind picks the role.
 * Kind 9: the app's own key-value store (trial times, saved Wi-Fi passwords) in a preferences file
 * of its own. Kind 5: the purchase screen's background load. Kind 11: a camera's still size
 * (current value and candidates). Other roles only use the fields.
 */
public final class StillSizeSettings implements Runnable {
    public final byte kind;
    public Object target;
    public Object owner;
    public Object current;
    public Object candidates;
    public Object value;
    public Object payload;
    /** Map role: the fragment and the map view delegate whose state is saved. */
    public Object fragment;
    public Object mapDelegate;

    public StillSizeSettings(Context context, byte kind) {
        this.kind = kind;
        // For package "a.b" the file is "a.b_store".
        this.target = context.getSharedPreferences(context.getPackageName() + "_store", Context.MODE_PRIVATE);
    }

    public StillSizeSettings(Object owner, Object payload, byte kind, boolean unused) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    public StillSizeSettings(byte kind, boolean unused) {
        this.kind = kind;
    }

    public long getLong(String key, long defaultValue) {
        // defaultValue comes back when the key is absent; a stored value of another type throws
        // ClassCastException.
        return ((SharedPreferences) target).getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        ((SharedPreferences) target).edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return ((SharedPreferences) target).getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        ((SharedPreferences) target).edit().putString(key, value).apply();
    }

    public void removeKey(String key) {
        ((SharedPreferences) target).edit().remove(key).apply();
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // Off the UI thread: the purchase screen's trial status from the stored times, then
                // the payload back on the UI thread.
                PurchaseActivity activity = (PurchaseActivity) owner;
                activity.loader.check(new TaggedHolder(activity, (byte) 5));
                // Posted only after check returns; if check throws, the payload is never posted.
                activity.runOnUiThread((Runnable) payload);
                return;
            default:
                ((Runnable) payload).run();
        }
    }
}
