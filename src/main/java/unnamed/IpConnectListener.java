/*
 * Handles submit on the IP text field. When the keyboard action or Enter fires, it parses the
 * typed address through the activity's app. If the address parses, it stores it as the default,
 * marks the activity as connecting and starts the connection with the given callback. The
 * activity's connectingIp flag is shared state that keeps a second submit from starting another
 * connection while one is pending.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrovik.cameraconnectcast.ConnectActivity;
import com.ralrovik.cameraconnectcast.R;

import java.net.InetAddress;

public final class IpConnectListener implements TextView.OnEditorActionListener {
    public final EditText ipField;
    public final ScanCallback connectHandler;
    public final ConnectActivity activity;
    public final SharedPreferences preferences;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ConnectActivity mainActivity;
        // Any of the five IME actions counts as submit, as does a key event with the Enter code.
        // keyEvent may be null, hence the check before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            mainActivity = activity;
            // While a connection is pending, the event falls through to return false, so the field
            // handles it as usual.
            if (!mainActivity.connectingIp) {
                ((InputMethodManager) mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(ipField.getWindowToken(), 0);
                String ip = ipField.getText().toString();
                InetAddress parseAddress = mainActivity.app.parseAddress(ip);
                if (parseAddress != null) {
                    // The typed text is saved only after it parses, so an invalid entry never
                    // replaces the stored default.
                    preferences.edit().putString("default_ip", ip).apply();
                    mainActivity.connectingIp = true;
                    mainActivity.app.logInfoEvent("Connect with Ip", ip);
                    mainActivity.updateConnectionState(R.string.title_connecting, "");
                    mainActivity.connectToIp(parseAddress, 1, connectHandler, false);
                }
                // True is returned even when the address fails to parse, so the action is consumed
                // and no connection starts.
                return true;
            }
        }
        return false;
    }

    public IpConnectListener(ConnectActivity mainActivity, EditText editText, SharedPreferences sharedPreferences, ScanCallback handler) {
        ipField = editText;
        preferences = sharedPreferences;
        connectHandler = handler;
        activity = mainActivity;
    }
}
