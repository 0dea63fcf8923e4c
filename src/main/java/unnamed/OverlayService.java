/*
 * A foreground service that adds one full-screen, see-through OverlayView to the window manager on
 * its first start and removes it when destroyed. Each start command either stops the service (the
 * stop action) or posts the foreground notification again. overlay records whether the view is
 * attached, so repeated starts do not stack views. The notification's tap intent targets this same
 * service with the stop action.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.ralrovik.cameraconnectcast.R;
import com.ralrovik.cameraconnectcast.helper.OverlayView;

/**
 * Draws the composition guides (rule of thirds) over whatever is on screen, e.g. another camera
 * app, while the drawer's overlay switch started it. It runs in the foreground; tapping its
 * notification stops it.
 */
public final class OverlayService extends Service {
    public static final String ACTION_STOP = "stop";
    public static final int NOTIFICATION_ID = 3333;
    public OverlayView overlay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a normal start, not as a stop.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Called on every start that is not a stop, and before the view is added.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (overlay == null) {
            overlay = new OverlayView(this, null);
            // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used only
            // below that level.
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable and not touchable, so keys and touches pass through to whatever app is
            // underneath. The translucent format keeps the guides see-through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(overlay, params);
        }
        // Not sticky: if the process is killed, the system does not restart the service, so the
        // overlay does not come back on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The view is removed before super.onDestroy so the window manager holds no view of a
        // destroyed service. Clearing overlay lets a later start add a fresh one.
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
            overlay = null;
        }
        super.onDestroy();
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating the channel on every build is harmless, because a channel with an existing
            // id is updated rather than duplicated.
            manager.createNotificationChannel(new NotificationChannel("Overlay",
                    getString(R.string.action_overlay), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "Overlay");
        } else {
            builder = new Notification.Builder(this);
        }
        // The intent is fixed here, and FLAG_IMMUTABLE supplies the mutability flag that newer
        // platforms require.
        PendingIntent stop = PendingIntent.getService(this, 0,
                new Intent(this, OverlayService.class).setAction(ACTION_STOP), PendingIntent.FLAG_IMMUTABLE);
        return builder.setSmallIcon(android.R.drawable.ic_menu_crop)
                .setContentTitle(getString(R.string.action_overlay))
                .setContentIntent(stop)
                .setOngoing(true)
                .build();
    }
}
