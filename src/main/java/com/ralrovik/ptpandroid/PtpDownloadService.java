/*
 * Foreground service whose only job is the placeholder notification. Each start reads the static
 * serviceId, builds the matching notification and enters the foreground under that id, so a
 * notification posted later with the same id replaces it. Binding returns a plain Binder with no
 * methods.
 */
package com.ralrovik.ptpandroid;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ralrovik.cameraconnectcast.R;

/**
 * Foreground service that keeps the process alive while the camera connection (8888), a bulk
 * download (9999) or auto-download (7777) runs on API 26 to 33. It only holds the foreground
 * notification; the work itself runs in the session's threads, which update the notification of
 * the same id. The starter sets serviceId before starting it and binds to it.
 */
public class PtpDownloadService extends Service {
    public static int serviceId = 9999;

    private final IBinder binder = new Binder();

    /**
     * The placeholder notification shown until the session posts its own under the same id.
     */
    public static Notification buildNotification(Context context, int id) {
        // Only 9999 picks the download channel, title and icon. 8888, 7777 and any other id share
        // the Queued channel.
        boolean download = id == 9999;
        String channel = download ? "Download" : "Queued";
        String title = context.getString(download ? R.string.channelname_download : R.string.channelname_service);
        return new NotificationCompat.Builder(context, channel).setContentTitle(title)
                .setSmallIcon(download ? android.R.drawable.stat_sys_download : android.R.drawable.stat_notify_sync)
                .setOngoing(true).setSilent(true).setCategory(NotificationCompat.CATEGORY_SERVICE).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = serviceId;
        // serviceId is read at each start, so the starter must set it before starting the service.
        startForeground(id, buildNotification(this, id));
        // The system does not recreate the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }
}
