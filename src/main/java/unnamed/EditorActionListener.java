/*
 * Handles the keyboard action of the Wi-Fi dialog's password field. The constructor hands it
 * everything the connect step needs: the scan listener, the field, the settings store, the
 * network's SSID and capabilities, and the dialog. Only the Done action is consumed, and the order
 * is save, dismiss, then connect.
 */
package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The Done key of the Wi-Fi password field: stores the password under "pwd_" + SSID, closes the
 * dialog and connects, like the OK button.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final WifiScanListener listener;
    public final EditText passwordText;
    public final StillSizeSettings settings;
    public final String ssid;
    public final String capabilities;
    public final Dialog dialog;

    public EditorActionListener(WifiScanListener listener, EditText passwordText, StillSizeSettings settings,
            String ssid, String capabilities, Dialog dialog) {
        this.listener = listener;
        this.passwordText = passwordText;
        this.settings = settings;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE, the action the field is set up with.
        if (actionId != 6) {
            // Returning false leaves every other action to the platform's default handling.
            return false;
        }
        String password = passwordText.getText().toString();
        // Stored before connecting, so the password is kept whatever the attempt does; an empty
        // field stores an empty string.
        settings.putString("pwd_" + ssid, password);
        dialog.dismiss();
        // The text read from the field is passed on directly, not read back from settings.
        listener.connect(password, ssid, capabilities);
        return true;
    }
}
