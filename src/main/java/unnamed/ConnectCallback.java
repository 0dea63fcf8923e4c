/*
 * Pads the connect screen's root by the system bar and display cutout insets, and forwards decoded
 * QR results to the activity.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.zxing.Result;
import com.ralrovik.cameraconnectcast.ConnectActivity;

/**
 * Two callbacks of the connect screen: the window insets of its edge-to-edge root become the
 * root's padding, and a decoded QR code goes to onQrFound.
 */
public final class ConnectCallback implements OnApplyWindowInsetsListener {
    public final ConnectActivity activity;

    public ConnectCallback(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Both inset types are joined into one set of padding. For example, a 24 px status bar
        // gives a top padding of 24.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returning CONSUMED keeps the insets from reaching child views, so they are not padded a
        // second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Called on the UI thread with the text the scanner decoded.
     */
    public void onDecoded(Result result) {
        // A result decoded while the activity is finishing is dropped.
        if (!activity.isFinishing()) {
            activity.onQrFound(result);
        }
    }
}
