/*
 * Dialog fragment that shows a media-route dialog in one of two forms chosen by dynamicMode: a
 * PopupDialog given routeSelector, or an androidx.mediarouter.app.d. dynamicMode and routeSelector
 * must be set before onCreateDialog runs, because the dialog is built there and kept in the dialog
 * field for onStop and onConfigurationChanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public class MediaRouteDialogFragment extends BaseDialogFragment {
    public boolean dynamicMode = false;
    public RouteSelector routeSelector;
    public RouteDialog dialog;

    public MediaRouteDialogFragment() {
        this.cancelable = true;
        Dialog dialog = this.baseDialog;
        if (dialog != null) {
            dialog.setCancelable(true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only the non-dynamic form gets this call on stop; a PopupDialog receives nothing here.
        if (this.dialog != null && !this.dynamicMode) {
            ((androidx.mediarouter.app.d) this.dialog).i(false);
        }

    }

    @Override
    public final void onConfigurationChanged(final Configuration config) {
        // Marks that a configuration change is in progress, then forwards to whichever dialog form
        // currently exists.
        this.changingConfiguration = true;
        if (this.dialog != null) {
            if (this.dynamicMode) {
                ((PopupDialog) this.dialog).updateLayout();
            } else {
                ((androidx.mediarouter.app.d) this.dialog).r();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context;
        if (this.dynamicMode) {
            context = this.getContext();

            this.dialog = new PopupDialog(context);
            ((PopupDialog) this.dialog).setRouteSelector(routeSelector);
        } else {
            context = this.getContext();

            this.dialog = new androidx.mediarouter.app.d(context);
        }

        return this.dialog;
    }


}
