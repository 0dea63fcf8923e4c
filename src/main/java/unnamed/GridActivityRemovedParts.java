/*
 * Holds five standalone pieces of grid-screen logic: a write check on a document URI, disabling a
 * back-press callback, choosing a system-bar controller by SDK level, wiring the cast button into
 * the options menu, and opening or closing the navigation drawer from the home button. None of
 * them calls another. Each reads its inputs from names of the surrounding screen.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import com.ralrovik.cameraconnectcast.R;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.wearable.internal.zzhk;
import unnamed.ActivityTheming;
import unnamed.ApiClientImpl;
import unnamed.ApiManager;
import unnamed.AutoDownloadReceiver;
import unnamed.BarsController26;
import unnamed.BarsController30;
import unnamed.BarsController35;
import unnamed.BarsControllerLegacy;
import unnamed.BaseActivity;
import unnamed.CacheProgressListener;
import unnamed.CameraSession;
import unnamed.CastButtonHelper;
import unnamed.CastContextFactory;
import unnamed.CastDeviceSession;
import unnamed.CastFeature;
import unnamed.CastSessionRegistry;
import unnamed.CommonUtils;
import unnamed.ContextCompatUtils;
import unnamed.DecorViewWrapper;
import unnamed.DocumentFiles;
import unnamed.DrawerToggle;
import unnamed.EnabledListener;
import unnamed.ErrorHelper;
import unnamed.FilterClickListener;
import unnamed.GridBackgroundTask;
import unnamed.GridSection;
import unnamed.HeaderViewHolder;
import unnamed.InsetsCompat;
import unnamed.LicenseCheckListener;
import unnamed.LicenseManager;
import unnamed.NavigationListener;
import unnamed.NoApiOptions;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannels;
import unnamed.ObjectInfoDatabase;
import unnamed.ObservableAdapter;
import unnamed.PendingApiResult;
import unnamed.PhotoInfo;
import unnamed.PickResult;
import unnamed.PickerSessionListener;
import unnamed.PlayApiClient;
import unnamed.PtpSession;
import unnamed.ResultTransforms;
import unnamed.SaveBitmapTask;
import unnamed.SectionLabel;
import unnamed.SectionedGridAdapter;
import unnamed.SessionListener;
import unnamed.SessionTask;
import unnamed.SharedElementCallbackWrapper;
import unnamed.SlideAnimation;
import unnamed.TaskHelper;
import unnamed.TempFileHolder;
import unnamed.ThumbnailAdapter;
import unnamed.ToastHelper;
import unnamed.ToolbarClickListener;
import unnamed.TreeDocument;
import unnamed.UsageReporter;
import unnamed.WearMessageListener;
import unnamed.WearMessaging;

// Inlined library internals moved verbatim out of GridActivity (each in a method named after the one it stood in): DocumentFile.canWrite,
// OnBackPressedCallback.setEnabled, WindowInsetsControllerCompat, CastButtonFactory.setUpMediaRouteButton and
// ActionBarDrawerToggle.onOptionsItemSelected; the live file calls the real library for each. Left out of the build.
final class GridActivityRemovedParts {
    static final class GridActivity {
    void onActivityResultPart() {
                    // The URI counts as writable only if write permission is granted and the
                    // provider reports a matching flag; if either check fails, the result is
                    // false.
                    Context context = document.context;
                    Uri documentUri = document.uri;
                    boolean canWrite;
                    // Same check as DocumentFile.canWrite()
                    if (context.checkCallingOrSelfUriPermission(documentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
                        // The MIME type comes from the provider, and an empty or missing type
                        // makes the result false whatever the flags are.
                        String mimeType = CommonUtils.queryForString(context, documentUri, "mime_type");
                        ContentResolver resolver = context.getContentResolver();
                        Cursor cursor = null;
                        // flags stays 0 when the query fails or returns no row, and 0 gives false.
                        long flags = 0L;
                        try {
                            // A null cursor throws on the next line and lands in the catch, so
                            // flags stays 0.
                            cursor = resolver.query(documentUri, new String[]{"flags"}, null, null, null);
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                flags = cursor.getLong(0);
                            }
                        } catch (Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            // The cursor is closed on every path, including after an exception.
                            CommonUtils.closeQuietly(cursor);
                        }
                        // Only the low 32 bits of the column are used by the tests below.
                        int flagBits = (int) flags;
                        // In DocumentsContract, bit 4 is FLAG_SUPPORTS_DELETE, bit 8 is
                        // FLAG_DIR_SUPPORTS_CREATE (directories only) and bit 2 is
                        // FLAG_SUPPORTS_WRITE. Any one of them, with a non-empty MIME type, counts
                        // as writable.
                        canWrite = !TextUtils.isEmpty(mimeType) && ((flagBits & 4) != 0
                                || "vnd.android.document/directory".equals(mimeType) && (flagBits & 8) != 0
                                || !TextUtils.isEmpty(mimeType) && (flagBits & 2) != 0);
                    } else {
                        canWrite = false;
                    }
    }

    void onBackPressedPart() {
        // The flag is cleared before the listener runs, so the listener sees the new state.
        callback.enabled = false;
        EnabledListener listener = callback.enabledListener;
        // With no listener attached, only the flag changes.
        if (listener != null) {
            listener.onEnabledChanged();
        }
    }

    void onCreatePart() {
            DecorViewWrapper decor = new DecorViewWrapper(decorView);
            // Each newer SDK band gets its own controller and anything below 26 uses the legacy
            // one; SDK 29, for example, picks BarsController26.
            int sdk = Build.VERSION.SDK_INT;
            (sdk >= 35 ? new BarsController35(window, decor)
                    : sdk >= 30 ? new BarsController30(window, decor)
                    : sdk >= 26 ? new BarsController26(window, decor)
                    : new BarsControllerLegacy(window, decor)).setLightStatusBars(false);
    }

    boolean onCreateOptionsMenuPart() {
            Context applicationContext = getApplicationContext();
            // Throws when called off the main thread or with a null menu, before the cast button
            // is touched.
            CommonUtils.checkMainThread("Must be called from the main thread.");
            CommonUtils.checkNotNull(menu);
            MenuItem item = menu.findItem(R.id.action_start_casting);
            // Without the cast item the method returns false, and the menu is not shown.
            if (item == null) {
                ErrorHelper.reportError("menu doesn't contain a menu item whose ID is R.id.action_start_casting.");
                return false;
            }
            // If the item's action provider does not fit, setup throws IllegalArgumentException,
            // which is rethrown with the cause and a message naming the item.
            try {
                CastButtonHelper.setUpMediaRouteButton(applicationContext, item);
                // The shared list is changed only under CastButtonHelper.LOCK, so additions from
                // different threads cannot interleave.
                synchronized (CastButtonHelper.LOCK) {
                    // The item is held through a WeakReference so the shared list does not keep
                    // the menu item alive.
                    CastButtonHelper.menuItems.add(new WeakReference(item));
                }
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("menu item with ID R.id.action_start_casting doesn't have a MediaRouteActionProvider.", e);
            }
            // Usage is reported only after the button is set up and registered.
            UsageReporter.report(CastFeature.CAST_DEFAULT_MEDIA_ROUTER_DIALOG);
    }

    boolean onOptionsItemSelectedPart() {
        DrawerToggle toggle = drawerToggle;
        // Only the home button with the drawer indicator on is handled here; any other item skips
        // this block.
        if (item != null && item.getItemId() == android.R.id.home && toggle.drawerIndicatorEnabled) {
            DrawerLayout layout = toggle.drawerLayout;
            // 8388611 is Gravity.START. An open drawer closes unless it is locked open (2). A
            // closed drawer opens unless it is locked closed (1).
            int drawerLockMode = layout.h(8388611);
            View drawerView = layout.f(8388611);
            // When no drawer view is found, the drawer counts as not visible.
            boolean drawerVisible = drawerView != null ? DrawerLayout.p(drawerView) : false;
            // Example: a visible drawer with lock mode 0 takes this branch and returns true; with
            // mode 2 it goes on to the next test.
            if (drawerVisible && drawerLockMode != 2) {
                layout.d(true);
                return true;
            }
            // A lock mode of 1 skips both branches.
            if (drawerLockMode != 1) {
                drawerView = layout.f(8388611);
                // Without a drawer view, an error is reported and false is returned, so the home
                // press stays unhandled.
                if (drawerView != null) {
                    layout.q(drawerView);
                    return true;
                }
                ErrorHelper.reportErrorWithPrefix(DrawerLayout.k(8388611), "No drawer view found with gravity ");
                return false;
            }
    }
    }

    }
}
