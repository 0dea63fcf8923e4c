/*
 * Themes and fills a preference list. The divider drawable is chosen by darkmode, its height is
 * copied into the list's decoration, and a relayout is requested. Preferences are then inflated
 * from R.xml.preferences with batchMode on. The resulting screen replaces the one held by
 * preferenceManager, and once init is done message 1 goes to preferenceHandler. Finally prefTime
 * gets a click listener and its updater task is reposted. preferenceManager is the state the
 * preference steps share, in that order: inflation reads its screen and the swap writes it.
 */
package unnamed;

import androidx.preference.DialogPreference;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.CallbackWrapper2;
import unnamed.DividerDecoration;
import unnamed.LayoutGuard;
import unnamed.PreferenceInflater;
import unnamed.PreferenceUpdater;
import unnamed.PreferencesManager;

// Inlined androidx.preference / RecyclerView internals moved verbatim out of MyPreferenceFragment (each in a method named after the one
// it stood in): setDivider, inflateFromResource, setPreferenceScreen, setOnPreferenceClickListener; the live file calls the real library. Left out of the build.
final class MyPreferenceFragmentRemovedParts {
    static final class MyPreferenceFragment {
    void h0Part() {
        // The drawable is loaded with k0()'s theme, and its intrinsic height, not a fixed size,
        // becomes the divider height.
        Drawable drawable = this.o().getResources().getDrawable(darkmode ? R.drawable.divider2 : R.drawable.divider, k0().getTheme());
        DividerDecoration decoration = this.dividerDecoration;
        // A missing drawable yields a divider height of zero.
        if (drawable != null) {
            decoration.dividerHeight = drawable.getIntrinsicHeight();
        } else {
            decoration.dividerHeight = 0;
        }
        decoration.divider = drawable;
        RecyclerView recyclerView = decoration.fragment.listView;
        // When z is empty the method stops here: no assertion, no R() and no requestLayout.
        if (recyclerView.z.size() == 0) {
            return;
        }
        LayoutGuard layoutManager = recyclerView.x;
        if (layoutManager != null) {
            // This check throws if decorations are invalidated during a layout or scroll.
            layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
        }
        recyclerView.R();
        recyclerView.requestLayout();
    }

    void onCreatePreferencesPart() {
        if(this.preferenceManager != null) {
            PreferencesManager preferenceManager = this.preferenceManager;
            final Context context = this.l0();
            final PreferenceScreen preferenceScreen = preferenceManager.preferenceScreen;
            PreferenceInflater preferenceInflater;
            // Batch mode collects default values in one pending editor, which is applied once
            // after inflation.
            preferenceManager.batchMode = true;
            preferenceInflater = new PreferenceInflater(context, preferenceManager);
            // The parser is closed in finally, so it is released even when inflate throws.
            XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
            final PreferenceGroup inflatedRoot;
            try {
                inflatedRoot = preferenceInflater.inflate(parser, preferenceScreen);
            } finally {
                parser.close();
            }
            // The inflated root is cast to PreferenceScreen, so an XML root of another type throws
            // ClassCastException here.
            PreferenceScreen newScreen = (PreferenceScreen) inflatedRoot;
            newScreen.l(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.pendingEditor;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.batchMode = false;
    }
    }

    void onCreatePreferencesPart2() {
            // The comparison is by reference: setting the same screen again detaches nothing and
            // queues no message.
            PreferenceScreen oldScreen = this.preferenceManager.preferenceScreen;
            // Replacing the screen detaches the old one. A redraw message is queued only after
            // init, and never more than one at a time.
            if (newScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.o();
                }

                this.preferenceManager.preferenceScreen = newScreen;

                // havePreferences is set on every change, even before initDone; initDone only
                // gates the message.
                havePreferences = true;
                if (initDone) {
                    final Handler handler = this.preferenceHandler;
                    if (!handler.hasMessages(1)) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
            }
            PreferenceScreen currentScreen = this.preferenceManager.preferenceScreen;
    }

    void onCreatePreferencesPart3() {
            prefTime.p = new PreferenceClickListener(this, (byte) 2);
            // The updater task is removed before it is posted, so at most one run of it is
            // pending.
            if(prefTime.G) {
                // Clearing G first means a later call finds it false and reposts nothing.
                prefTime.G = false;
                PreferenceUpdater updater = prefTime.Q;
                if(updater != null) {
                    updater.handler.removeCallbacks(updater.task);
                    updater.handler.post(updater.task);
                }
            }
    }

    }
}
