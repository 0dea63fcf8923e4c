/*
 * Makes a click on the connect button run the same submit path as the IP field's done key, through
 * the IpConnectListener it builds from the activity, field, preferences and callback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * The connect button beside the IP field: the same as the keyboard's done action on the field.
 */
public final class IpClickListener implements View.OnClickListener {
    public final IpConnectListener submit;

    public IpClickListener(ConnectActivity activity, EditText ipField, SharedPreferences preferences, ScanCallback callback) {
        this.submit = new IpConnectListener(activity, ipField, preferences, callback);
    }

    @Override
    public final void onClick(View view) {
        // A null KeyEvent with IME_ACTION_DONE is the same call the keyboard's done action makes,
        // so both inputs share one connect path.
        submit.onEditorAction(submit.ipField, EditorInfo.IME_ACTION_DONE, null);
    }
}
