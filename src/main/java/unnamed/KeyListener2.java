/*
 * Handles hardware keys on the Wi-Fi password field of a connect dialog. When Enter is released,
 * it stores the typed password in the settings under "pwd_" plus the network name, dismisses the
 * dialog and hands password, network name and capabilities to the WifiScanListener's connect.
 */
package unnamed;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The Enter key of the Wi-Fi password field (hardware keyboards): same as the OK button.
 */
public final class KeyListener2 implements View.OnKeyListener {
    public final WifiScanListener listener;
    public final EditText passwordText;
    public final StillSizeSettings settings;
    public final String ssid;
    public final String capabilities;
    public final Dialog dialog;

    public KeyListener2(WifiScanListener listener, EditText passwordText, StillSizeSettings settings, String ssid,
            String capabilities, Dialog dialog) {
        this.listener = listener;
        this.passwordText = passwordText;
        this.settings = settings;
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the release of Enter acts, so one press connects once; the key-down of Enter and
        // every other key return false, and the field goes on handling them.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        String password = passwordText.getText().toString();
        // The password is saved before connecting, so it is kept even when the connection attempt
        // then fails.
        settings.putString("pwd_" + ssid, password);
        dialog.dismiss();
        listener.connect(password, ssid, capabilities);
        return true;
    }
}
