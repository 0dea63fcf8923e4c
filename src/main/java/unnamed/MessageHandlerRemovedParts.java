/*
 * A main-looper Handler that picks its behaviour from the type byte and casts target to the owner
 * that behaviour serves: an Mr2Provider's pending control requests, a route-scan dialog, an item
 * list, a popup, a control session, a media button handler, or, for any other type, a preference
 * list fragment. The only constructor sets type 1.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import androidx.preference.PreferenceGroup;
import java.util.List;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// Parts moved verbatim out of MessageHandler: kinds 1-6, the old default kind and the Mr2Provider constructor
// (copied mediarouter/preference/media-session internals whose target classes the tree does not hold). Left out of the build.
final class MessageHandlerRemovedParts {
    static final class MessageHandler extends Handler {
    public final Object target;
    /**
     * Chooses the branch of handleMessage; target must be an instance of the class that branch
     * casts to, or the message throws ClassCastException.
     */
    public final byte type;

    @Override
    public final void handleMessage(Message message) {
        byte kind;
        kind = type;
        String s;
        switch (kind) {
        default:
            // On what 1 the fragment's list gets a fresh adapter over the preference screen;
            // without a screen nothing changes.
            if (message.what == 1) {
                PreferenceListFragment fragment = (PreferenceListFragment) target;
                PreferenceGroup group = fragment.preferenceManager.preferenceScreen;
                if (group != null) {
                    fragment.listView.setAdapter(new PreferenceListAdapter(group));
                    group.k();
                }
            }
            return;

        case 1:
            int what;
            int requestId;
            Object obj;
            BaseBundle bundle;
            Mr2Provider mr2provider;
            what = message.what;
            requestId = message.arg1;
            obj = message.obj;
            bundle = message.peekData();
            mr2provider = (Mr2Provider) target;
            SparseArray pendingCallbacks = mr2provider.pendingCallbacks;
            PendingControlCallback callback = (PendingControlCallback) pendingCallbacks.get(requestId);
            if (callback == null)
                Log.w("MR2Provider", "Pending callback not found for control request.");
            else {
                // Removed before it is called back, so a second reply with the same request id
                // (arg1) only logs the warning; a what other than 3 or 4 drops the callback
                // uncalled.
                pendingCallbacks.remove(requestId);
                switch (what) {
                default:
                    if (what == 4) {
                        // The error text is the data bundle's "error" string, or null when the
                        // message carries no data bundle.
                        if (bundle != null)
                            s = bundle.getString("error");
                        else
                            s = null;
                        callback.reportError(s, (Bundle) obj);
                    }
                    break;

                case 3:
                    callback.onResult((Bundle) obj);
                    break;
                }
            }
            break;

        case 2:
            Dialog2 dialog = (Dialog2) target;
            Handler handler = dialog.handler;
            int dialogWhat = message.what;
            // what 1 replaces the routes; what 2 and 3 are timeouts that act only while no route
            // has been found.
            if (dialogWhat == 1)
                dialog.updateRoutes((List) message.obj);
            else
            if (dialogWhat == 2) {
                if (dialog.routes.isEmpty()) {
                    dialog.updateState(2);
                    // Any queued 2 or 3 is cleared first so only one timer is pending, then what 3
                    // follows 15000 ms later.
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    long delay = 15000;
                    handler.sendMessageDelayed(handler.obtainMessage(3), delay);
                }
            } else
            if (dialogWhat == 3 && dialog.routes.isEmpty()) {
                dialog.updateState(3);
                // State 3 ends the scan: queued messages of kinds 1, 2 and 3 are dropped and the
                // router callback removed, so no more routes arrive.
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.removeMessages(1);
                dialog.router.removeCallback(dialog.callback);
            }
            break;

        case 3:
            if (message.what == 1) {
                ItemListHolder listHolder = (ItemListHolder) target;
                List items = (List) message.obj;
                // Stamped with uptime in ms (the clock that stops in deep sleep) before the list
                // content is swapped and the adapter told.
                long now = SystemClock.uptimeMillis();
                listHolder.lastUpdate = now;
                listHolder.items.clear();
                listHolder.items.addAll(items);
                listHolder.adapter.refresh();
            }
            return;

        case 4:
            PopupDialog popupDialog = (PopupDialog) target;
            int popupWhat = message.what;
            // what 1 refreshes at once; what 2 rebuilds only when an update is pending, and clears
            // it first, so a repeated what 2 does nothing.
            if (popupWhat != 1) {
                if (popupWhat == 2 && popupDialog.pendingUpdate != null) {
                    popupDialog.pendingUpdate = null;
                    popupDialog.rebuild();
                }
            } else
                popupDialog.refresh();
            break;

        case 5:
            ControlSession session = (ControlSession) target;
            int sessionWhat = message.what;
            // what 2 applies the requested state; what 1 passes the last result to the owner's
            // control state for this session, skipped without a callback or a matching state.
            if (sessionWhat != 1) {
                if (sessionWhat == 2) {
                    session.updatePending = false;
                    session.applyState(session.requestedState);
                }
            } else {
                session.notifyPending = false;
                ActionCallback2 sessionCallback = session.callback;
                if (sessionCallback != null) {
                    ResultHolder result = session.result;
                    Refreshable refreshable = (Refreshable) sessionCallback.owner;
                    ControlState control = refreshable.findState(session);
                    if (control != null)
                        refreshable.update(control, result);
                }
            }
            break;

        case 6:
            if (message.what == 1) {
                MediaSessionInfo mediasessioninfo;
                MediaButtonHandler mediabuttonhandler;
                MessageHandler keyHandler;
                // The handler's lock and the session's lock are taken one after the other, never
                // nested.
                synchronized (((MediaButtonHandler) target).lock) {
                    mediasessioninfo = (MediaSessionInfo) ((MediaButtonHandler) target).sessionRef.get();
                    mediabuttonhandler = (MediaButtonHandler) target;
                    keyHandler = mediabuttonhandler.handler;
                }
                if (mediasessioninfo != null) {
                    MediaButtonHandler currentHandler;
                    synchronized (mediasessioninfo.lock) {
                        currentHandler = mediasessioninfo.currentHandler;
                    }
                    // Only the session's current handler processes the key; the sender info is set
                    // for the time of processing and cleared after.
                    if (mediabuttonhandler == currentHandler && keyHandler != null) {
                        mediasessioninfo.setCurrentInfo((MediaKeyEventInfo) message.obj);
                        ((MediaButtonHandler) target).processMediaKey(mediasessioninfo, keyHandler);
                        mediasessioninfo.setCurrentInfo(null);
                    }
                }
            }
            return;
        }
    }

    public MessageHandler(Mr2Provider target_in) {
        super(Looper.getMainLooper());
        type = (byte) 1;
        target = target_in;
    }
    }
}
