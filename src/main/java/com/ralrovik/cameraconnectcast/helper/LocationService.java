/*
 * Foreground service that keeps location updates running while a tracked device may need fixes.
 * onCreate registers a not-exported receiver for "Cancel" and "Action", takes a timed wake lock,
 * joins the shared ListenerDispatcher, and builds a custom-view notification that it posts or
 * starts in the foreground. onStartCommand then starts fused location updates every 10 s. Each fix
 * passed to updateLocationNotification refreshes the notification and, when the dispatcher is in
 * state 10 with a connected, enabled device, is written to that device. onDestroy undoes the
 * registrations, location updates and wake lock.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralrovik.cameraconnectcast.R;

import java.util.ArrayList;

import unnamed.DispatcherStateListener;
import unnamed.DispatchingReceiver;
import unnamed.ListenerDispatcher;
import unnamed.LocationListenerImpl;
import unnamed.Preconditions;
import unnamed.TrackerListener;

public class LocationService extends Service {

    public static final int NO_FLAGS = 0;
    public Location lastLocation;

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public DispatchingReceiver cancelReceiver;
    public RemoteViews smallView;
    public RemoteViews bigView;
    /**
     * listening keeps startLocationUpdates from registering twice; running is true between
     * onStartCommand and onDestroy.
     */
    public boolean listening = false;
    public boolean running = false;
    public FusedLocationProviderClient locationClient;
    public ListenerDispatcher tracker;
    public PowerManager.WakeLock wakeLock;
    /**
     * Both listeners are created once per service instance, so the one removed in
     * stopLocationUpdates is the same object that was registered.
     */
    public final LocationListenerImpl locationListener;
    public final TrackerListener trackerListener;

    public LocationService() {
        locationListener = new LocationListenerImpl(this);
        trackerListener = new TrackerListener(this);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    public final void updateLocationNotification(Location lastLocation) {
        // A null location, such as an empty getLastLocation result, is ignored.
        if (lastLocation != null) {
            // Float.valueOf(x + "") turns the double into a float through its string form, keeping
            // about seven significant digits: 48.137434 becomes 48.13743.
            bigView.setTextViewText(R.id.text_latitude, getString(R.string.tracking_latitude, Float.valueOf(lastLocation.getLatitude() + "")));
            bigView.setTextViewText(R.id.text_longitude, getString(R.string.tracking_longitude, Float.valueOf(lastLocation.getLongitude() + "")));
            bigView.setTextViewText(R.id.text_altitude, getString(R.string.tracking_altitude, Float.valueOf(lastLocation.getAltitude() + "")));

            // The same id 2222 as startForeground, so the foreground notification is updated in
            // place instead of adding a new one.
            notificationManager.notify(2222, notificationBuilder.build());

            // Coordinates are written only in state 10 with an enabled device on a live
            // connection. The service stops itself when there is no dispatcher or it is in state
            // 1; in any other state only the notification changes.
            if (tracker != null && tracker.state == 10 && tracker.activeDevice != null && tracker.connection != null && tracker.connection.isConnected() && tracker.activeDevice.featureEnabled) {
                if (tracker.activeDevice != null)
                    tracker.activeDevice.writeLocation(tracker.connection, (float) lastLocation.getLatitude(), (float) lastLocation.getLongitude(), (float) lastLocation.getAltitude());
            } else if (tracker == null || tracker.state == 1)
                stopSelf();
        }
    }

    /**
     * Only the RemoteViews change here; the new colour appears the next time the notification is
     * built and posted.
     */
    public final void setNotificationTextColor(int color) {
        smallView.setTextColor(R.id.notification_title, color);

        bigView.setTextColor(R.id.text_latitude, color);
        bigView.setTextColor(R.id.text_longitude, color);
        bigView.setTextColor(R.id.text_altitude, color);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        Intent cancelIntent = new Intent("Cancel");
        // FLAG_ONE_SHOT lets the broadcast fire once, and FLAG_IMMUTABLE is needed because API 31
        // and up require a declared mutability. It serves as both the delete intent and the cancel
        // action.
        final PendingIntent cancelPIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        cancelReceiver = new DispatchingReceiver(LocationService.this, (byte) 6);
        // If registration fails, the receiver is cleared and onCreate returns before any
        // notification, wake lock or tracker setup; onDestroy and stopLocationUpdates check for
        // those nulls.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("Cancel");
            filter.addAction("Action");
            ContextCompat.registerReceiver(LocationService.this, cancelReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            cancelReceiver = null;
            return;
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        getString(R.string.channelname_service);
        if (Build.VERSION.SDK_INT >= 26) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CCC:WakeLock2");
            // 4 × 60 × 60 × 1000 = 14,400,000 ms, so the lock frees itself after four hours even
            // if onDestroy never runs.
            wakeLock.acquire(4 * 60 * 60 * 1000L);
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        tracker = ListenerDispatcher.getInstance(getApplicationContext());
        // Cleared again in onDestroy, so the dispatcher can tell whether this service is alive.
        tracker.locationServiceActive = true;

        smallView = new RemoteViews(getPackageName(), R.layout.notification_small);
        bigView = new RemoteViews(getPackageName(),
                R.layout.notification_big);

        String channelid = getString(R.string.channelname_locationtracker);
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id and its visible name are the same string; the channel and the builder
            // both have their sound set to null so updates stay silent.
            NotificationChannel channel = new NotificationChannel(channelid, channelid, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null,null);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, channelid);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setChannelId(channelid);
        notificationBuilder.setSound(null);
        notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        notificationBuilder.setCustomContentView(smallView);
        notificationBuilder.setCustomBigContentView(bigView);
        notificationBuilder.setDeleteIntent(cancelPIntent);

        notificationBuilder.setSmallIcon(R.drawable.ic_material_stopwatch);

        // API 29 and up start the foreground with FOREGROUND_SERVICE_TYPE_LOCATION, API 26–28 call
        // plain startForeground, and older versions only post the notification. The explicit
        // cancel action is added only below API 33.
        if (Build.VERSION.SDK_INT >= 26) {
                notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);

            // FOREGROUND_SERVICE_IMMEDIATE shows the notification at once instead of after the
            // short deferral that API 31 and up apply.
            if (Build.VERSION.SDK_INT >= 31)
                notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

            if (Build.VERSION.SDK_INT < 33)
                notificationBuilder.addAction(R.drawable.ic_menu_close_clear_cancel, getString(android.R.string.cancel), cancelPIntent);

            if (Build.VERSION.SDK_INT >= 29) {
                Notification notification;
                if (Build.VERSION.SDK_INT >= 34) {
                    notification = notificationBuilder.build();
                    ServiceCompat.startForeground(this, 2222, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                } else if (Build.VERSION.SDK_INT >= 29)
                    ServiceCompat.startForeground(this, 2222, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                else
                    startForeground(2222, notificationBuilder.build());

            } 
            else
                startForeground(2222, notificationBuilder.build());
        }
        else
            notificationManager.notify(2222, notificationBuilder.build());

        // register and report the current state to all listeners
        ArrayList listeners = tracker.listeners;
        // After adding itself, the service pushes the current state to every listener, including
        // its own, but only when the dispatcher already has a device.
        listeners.add(trackerListener);
        if (tracker.device != null) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((DispatcherStateListener) listeners.get(i)).onState(tracker.state);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which is harmless here because it is not read.
        running = true;
        // 10000 ms interval, which startLocationUpdates turns into a 5000 ms fastest interval.
        startLocationUpdates(10000);

        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Updates are stopped and the wake lock is released before super.onDestroy; unregistering
        // is skipped when registration had failed in onCreate.
        running = false;

        if (tracker != null) {
            tracker.locationServiceActive = false;
            tracker.listeners.remove(trackerListener);
        }
        if (cancelReceiver != null) unregisterReceiver(cancelReceiver);
        stopLocationUpdates();
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();
    }

    public final void startLocationUpdates(int requestInterval) {
        // && binds tighter than ||, so this returns when already listening or when neither fine
        // nor coarse location is granted.
        if (listening || ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        listening = true;
        int priority;
        // Fine permission gives balanced-power accuracy; coarse-only gives low power.
        if (ContextCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        else
            priority = LocationRequest.PRIORITY_LOW_POWER;

        long intervalMillis = requestInterval;
        Preconditions.checkArgument("intervalMillis must be greater than or equal to 0", intervalMillis >= 0L);
        Preconditions.checkArgumentFormat(priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY || priority == LocationRequest.PRIORITY_LOW_POWER,
                "priority %d must be a Priority.PRIORITY_* constant", priority);
        // Half the interval: 10000 gives 5000. Math.min keeps it no larger than the interval, so
        // the fastest rate is never slower than the requested one.
        long minUpdateInterval = requestInterval / 2;
        Preconditions.checkArgument("minUpdateIntervalMillis must be greater than or equal to 0, or IMPLICIT_MIN_UPDATE_INTERVAL",
                minUpdateInterval == -1L || minUpdateInterval >= 0L);
        LocationRequest locationRequest = new LocationRequest.Builder(priority, intervalMillis)
                .setMinUpdateIntervalMillis(Math.min(minUpdateInterval, intervalMillis)).build();

        // The main looper exists in any running app process, so callbacks arrive on the main
        // thread; myLooper is only a fallback.
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            looper = Looper.myLooper();
            Preconditions.checkNotNull(looper, "invalid null looper");
        }
        // The last known position is shown at once; updates follow on the looper.
        locationClient.requestLocationUpdates(locationRequest, locationListener, looper);
        locationClient.getLastLocation().addOnSuccessListener(this::updateLocationNotification);
    }

    public final void stopLocationUpdates() {
        // Cleared first so a later startLocationUpdates can register again. The removal uses the
        // same listener as the registration, which identifies it.
        listening = false;

        // locationClient is null when onCreate returned early after a receiver failure.
        if (locationClient != null) {
            String listenerType = LocationListenerImpl.class.getSimpleName();
            Preconditions.checkNotNull(locationListener, "Listener must not be null");
            Preconditions.checkNotEmpty(listenerType, "Listener type must not be empty");
            locationClient.removeLocationUpdates(locationListener);
        }
    }
}
