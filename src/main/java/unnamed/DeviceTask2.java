package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Runs one action on a CameraDownloadManager. The byte code chosen at construction picks the
 * action.
 */
public final class DeviceTask2 implements Runnable {

    public final CameraDownloadManager emitEvent;

    public final byte emitEvent2;

    @Override
    public final void run() {
        byte b = this.emitEvent2;
        CameraDownloadManager emitEvent = this.emitEvent;
        switch (b) {
            // Any code without its own case runs the event loop.
            default:
                emitEvent.runEventLoop();
                return;
            case 28:
                Handler mainHandler = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession = emitEvent.ptpSession;
                // Session actions do nothing unless a session exists and reports ready.
                if (ptpSession != null && ptpSession.isReady()) {
                    try {
                        DevicePropertyDescriptor onDevicePropertyChanged = emitEvent.ptpSession.getDescriptor();
                        if (onDevicePropertyChanged != null) {
                            // The descriptor is posted to mainHandler, so consumers run on that
                            // handler's thread, not this one.
                            mainHandler.post(new DispatchRunnable(emitEvent, onDevicePropertyChanged, (byte) 5));
                        }
                        return;
                    } catch (CameraIoException localCameraIoException) {
                        emitEvent.reportError("Exception", "devpropdesc:" + localCameraIoException.getMessage());
                        localCameraIoException.printStackTrace();
                        // Clearing eventLoopRunning before stopping lets code 11 start the loop
                        // again later.
                        emitEvent.eventLoopRunning = false;
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (CameraRuntimeException error) {
                        mainHandler.post(new ResetRunnable(emitEvent, (byte) 1));
                        return;
                    } catch (ErrorCodeException fault) {
                        // Device error codes are posted with a tag that names the failed call: 10
                        // descriptor, 11 flush, 3 start session, 6 storage list, 8 handle list.
                        mainHandler.post(new PostedCommand(emitEvent, fault.code, (byte) 10));
                        return;
                    }
                }
                return;
            case 27:
                Handler mainHandler2 = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession2 = emitEvent.ptpSession;
                if (ptpSession2 != null && ptpSession2.isReady()) {
                    try {
                        emitEvent.ptpSession.flush();
                        return;
                    } catch (CameraIoException localCameraIoException) {
                        localCameraIoException.printStackTrace();
                        emitEvent.eventLoopRunning = false;
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (CameraRuntimeException error) {
                        mainHandler2.post(new ResetRunnable(emitEvent, (byte) 2));
                        return;
                    } catch (ErrorCodeException fault) {
                        mainHandler2.post(new PostedCommand(emitEvent, fault.code, (byte) 11));
                        return;
                    }
                }
                return;
            case 26:
                Context context = emitEvent.context;
                // The unbind happens only while the bound flag is set. The service is then stopped
                // and its intent cleared, so a second run does nothing.
                if (emitEvent.pendingServiceIntent != null) {
                    if (emitEvent.busy && emitEvent.pendingConnection != null) {
                        context.unbindService(emitEvent.pendingConnection);
                    }
                    emitEvent.context.stopService(emitEvent.pendingServiceIntent);
                    emitEvent.pendingServiceIntent = null;
                    emitEvent.busy = false;
                }
                return;
            case 25:
                RemoteDeviceInterface ptpSession3 = emitEvent.ptpSession;
                if (ptpSession3 != null && ptpSession3.isReady()) {
                    try {
                        emitEvent.ptpSession.startSession();
                        return;
                    } catch (CameraRuntimeException error2) {
                        error2.printStackTrace();
                        emitEvent.eventLoopRunning = false;
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (CameraIoException error2) {
                        error2.printStackTrace();
                        emitEvent.eventLoopRunning = false;
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        // Device busy: wait briefly and retry
                        if (error2.code == 8217) {

                            try {
                                Thread.sleep(150L);
                            } catch (InterruptedException localInterruptedException) {
                                localInterruptedException.printStackTrace();
                            }
                            emitEvent.postRefresh(false);
                            return;
                        }
                        emitEvent.mainHandler.post(new PostedCommand(emitEvent, error2.code, (byte) 3));
                    }
                    return;
                }
                return;
            case 24:
                if (emitEvent.hostAddress != null) {
                    // Timeouts: read 3, write 1, connect 5, in the units of Durations.toTimeout.
                    final HttpRequestConfig okHttpClient = new HttpRequestConfig();
                    okHttpClient.readTimeout = Durations.toTimeout(3L);
                    okHttpClient.writeTimeout = Durations.toTimeout(1L);
                    okHttpClient.connectTimeout = Durations.toTimeout(5L);
                    final HttpRequest client = new HttpRequest(okHttpClient);
                    final RequestBuilder request = new RequestBuilder((byte) 3);
                    // The probe targets port 80 at /ccapi. The body is closed on success, and I/O
                    // failures are only logged.
                    request.url("http://" + emitEvent.hostAddress.getHostAddress() + ":" + 80 + "/ccapi");
                    final Request ok = request.build();
                    try {
                        final HttpResponse call2 = HttpClient.newCall(client, ok).execute();
                        if (call2.isSuccessful()) {
                            call2.body.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 23:
                Handler mainHandler3 = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession4 = emitEvent.ptpSession;
                if (ptpSession4 != null && ptpSession4.isReady()) {
                    try {
                        List onAllHandlesError = emitEvent.ptpSession.listChannels();
                        // An empty or null storage list posts nothing.
                        if (onAllHandlesError != null && onAllHandlesError.size() != 0) {
                            mainHandler3.post(new ListTask(emitEvent, onAllHandlesError, (byte) 0));
                            return;
                        }
                        return;
                    } catch (CameraIoException error2) {
                        emitEvent.reportError("Exception", "getStorageIDs:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (CameraRuntimeException error2) {
                        emitEvent.reportError("Exception", "getStorageIDs:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (OutOfMemoryError e) {
                        emitEvent.reportError("Exception", "getStorageIDs:" + e.getMessage());
                        e.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        mainHandler3.post(new PostedCommand(emitEvent, error2.code, (byte) 6));
                        return;
                    }
                }
                return;
            case 22:
                Context context2 = emitEvent.context;
                if (emitEvent.pendingJobIntent != null) {
                    if (emitEvent.notificationShown && emitEvent.jobConnection != null) {
                        context2.unbindService(emitEvent.jobConnection);
                    }
                    emitEvent.context.stopService(emitEvent.pendingJobIntent);
                    emitEvent.pendingJobIntent = null;
                    emitEvent.notificationShown = false;
                }
                return;
            case 21:
                while (true) {
                    // The listeners are iterated over a copy, so a callback can add or remove
                    // listeners without disturbing the loop. The loop body runs once.
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listenerList)) {
                        listener.onReady();
                    }
                    return;
                }
            case 20:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listenerList)) {
                        listener.onReady();
                    }
                    return;
                }
            case 19:
                emitEvent.stopEventLoop(true);
                return;
            case 18:
                CacheDatabaseHelper database = emitEvent.database;
                if (database != null) {
                    ArrayList visibleIds = emitEvent.visibleIds;
                    ArrayList handles;
                    String deviceId;
                    // The visible ids and deviceId are read together under the database lock. The
                    // updates below run without that lock.
                    synchronized (database) {
                        handles = new ArrayList<>(visibleIds);
                        deviceId = database.deviceId;
                    }
                    final ContentValues values = new ContentValues();
                    final String format = CacheDatabaseHelper.currentTimestamp();
                    values.put("timestamp", format);
                    // Refresh the timestamp of the visible handles in chunks of 500
                    for (int i = 0; i < handles.size(); i += 500) {
                        final int n = Math.min(500, handles.size() - i);
                        String s;
                        try {
                            final StringBuilder sb = new StringBuilder();
                            sb.append("handle");
                            sb.append(" IN(");
                            // Inside the loop i < size, so n is at least 1 and this check never
                            // fires.
                            if (n < 1) {
                                throw new RuntimeException("No placeholders");
                            }
                            sb.append("?");
                            for (int j = 1; j < n; ++j) {
                                sb.append(",?");
                            }
                            sb.append(") AND ");
                            sb.append("device");
                            sb.append("=?");
                            s = sb.toString();
                        } catch (Exception localException) {
                            System.out.println(localException.getMessage());
                            return;
                        }
                        // The last argument fills the trailing device=? placeholder.
                        final String[] array = new String[n + 1];

                        for (int j = 0; j < n; ++j) {
                            array[j] = String.valueOf(handles.get(i + j));
                        }
                        array[n] = deviceId;

                        try {
                            // The same filter refreshes all four tables. Any failure returns at
                            // once and skips the remaining chunks and the purge.
                            database.writeDb.update("objectinfo2", values, s, array);
                            database.writeDb.update("downloaded", values, s, array);
                            database.writeDb.update("thumbs", values, s, array);
                            database.writeDb.update("exifdata", values, s, array);
                        } catch (Exception localException) {
                            return;
                        }
                    }

                    // Purge rows of this device whose timestamp was not refreshed recently
                    String objectInfoQuery = TextUtil.concat("strftime('%s','", format,
                            "')-strftime('%s', timestamp) > 60*60*24*100 AND device=?");
                    int deleted = database.writeDb.delete("objectinfo2", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);

                    objectInfoQuery = "strftime('%s','" + format + "')-strftime('%s', timestamp) > 60*60*24*100" +
                            " AND device=?";
                    deleted = database.writeDb.delete("downloaded", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);

                    // For exifdata and thumbs, any row of this device more than 6 s older than the
                    // timestamp just written is deleted. Rows refreshed above differ by 0 s and
                    // stay.
                    objectInfoQuery = "strftime('%s','" + format + "')-strftime('%s', timestamp) > " + 6 +
                            " AND device=?";
                    deleted = database.writeDb.delete("exifdata", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);

                    objectInfoQuery = "strftime('%s','" + format + "')-strftime('%s', timestamp) > " + 6 +
                            " AND device=?";
                    deleted = database.writeDb.delete("thumbs", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);
                    return;
                }
                return;
            case 17:
                emitEvent.continueBulkDownload();
                return;
            case 16:
                emitEvent.continueBulkDownload();
                return;
            case 15:
                emitEvent.continueBulkDownload();
                return;
            case 14:
                Handler mainHandler4 = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession5 = emitEvent.ptpSession;
                if (ptpSession5 != null && ptpSession5.isReady()) {
                    try {
                        System.currentTimeMillis();
                        final List objects = emitEvent.ptpSession.listDevices();
                        mainHandler4.post(new ListTask(emitEvent, objects, (byte) 1));
                        return;
                    } catch (CameraRuntimeException error2) {
                        emitEvent.reportError("Exception", "getallhandles:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (CameraIoException error2) {
                        emitEvent.reportError("Exception", "getallhandles:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (OutOfMemoryError e) {
                        emitEvent.reportError("Exception", "getallhandles:" + e.getMessage());
                        e.printStackTrace();
                        emitEvent.stopEventLoop(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        // After a device error, the code is posted with tag 8, then an empty
                        // handle list, so consumers still receive a list.
                        mainHandler4.post(new PostedCommand(emitEvent, error2.code, (byte) 8));
                        final ArrayList objects = new ArrayList<>();
                        mainHandler4.post(new HandleListMessage(emitEvent, objects, (byte) 2));
                        return;
                    }
                }
                return;
            case 13:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listenerList)) {
                        listener.onReady();
                    }
                    return;
                }
            case 12:
                try {
                    // ptpSession is not checked for null here. Every exception, including one from
                    // a null session, is swallowed.
                    emitEvent.ptpSession.clearSession();
                    return;
                } catch (Exception ignored) {
                }
                return;
            case 11:
                RemoteDeviceInterface ptpSession6 = emitEvent.ptpSession;
                // The flag is set before the loop starts, so repeated code 11 tasks do not start a
                // second loop while one runs.
                if (ptpSession6 != null && ptpSession6.isReady() && !emitEvent.eventLoopRunning) {
                    emitEvent.eventLoopRunning = true;
                    emitEvent.runEventLoop();
                    return;
                }
                return;
            case 10:
                emitEvent.continueBulkDownload();
                return;
            case 9:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listenerList)) {
                        listener.onReady();
                    }
                    return;
                }
            case 8:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listenerList)) {
                        listener.onReady();
                    }
                    return;
                }
            case 7:
                emitEvent.queuedIds.clear();
                return;
            case 6:
                emitEvent.waitingIds.clear();
                return;
            case 5:
                emitEvent.pendingDownloadIds.clear();
                return;
            case 4:
                // The media queue is processed only when no thumbnails are pending.
                if (!emitEvent.hasPendingThumbs()) {
                    emitEvent.processMediaQueue();
                }
                return;
            case 3:
                final Context context3 = emitEvent.context;
                if (emitEvent.serviceIntent != null) {
                    if (emitEvent.dirty && emitEvent.serviceConnection != null) {
                        context3.unbindService(emitEvent.serviceConnection);
                    }
                    emitEvent.context.stopService(emitEvent.serviceIntent);
                    emitEvent.serviceIntent = null;
                    emitEvent.dirty = false;
                }
                return;
            case 2:
                emitEvent.runEventLoop();
                return;
            case 1:
                emitEvent.runEventLoop();
                return;
            case 0:
                // Clear the pending downloads, then notify a snapshot of the listeners
                emitEvent.pendingDownloadIds.clear();
                final List<DeviceEventListener> listeners = new Vector<DeviceEventListener>(emitEvent.listenerList);
                for (final DeviceEventListener deviceEventListener : listeners) {
                    deviceEventListener.onReady();
                }
        }
    }

    /**
     * The code must match one of the cases in run(). Any other value runs the event loop.
     */
    public DeviceTask2(final CameraDownloadManager object, final byte emitEvent2) {
        this.emitEvent2 = emitEvent2;
        this.emitEvent = object;
    }
}
