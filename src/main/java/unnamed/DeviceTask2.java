/*
 * Performs one of many operations on a CameraDownloadManager, chosen by a byte code fixed at
 * construction, so one Runnable class can be posted for any of them. Session cases first check
 * that ptpSession exists and is ready, then call it. Results and device error codes go back
 * through the manager's mainHandler as DispatchRunnable, ListTask, PostedCommand or ResetRunnable
 * objects. Many I/O failures end in closeSession(false). Other cases stop bound services, notify
 * snapshots of the listeners, clear queues, refresh and purge cached database rows, or probe the
 * host over HTTP.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Each instance performs exactly one operation, and its manager and code are final, so running it
 * again repeats the same work.
 */
public final class DeviceTask2 implements Runnable {

    /**
     * The manager whose fields and methods every case reads or changes.
     */
    public final CameraDownloadManager emitEvent;

    /**
     * Operation code: the values 0 through 28 have cases, and any other value falls to default,
     * which runs the event loop.
     */
    public final byte emitEvent2;

    @Override
    public final void run() {
        byte b = this.emitEvent2;
        CameraDownloadManager emitEvent = this.emitEvent;
        // Every case ends in a return or reaches the end of the switch, so no case falls through
        // into another and their order does not matter.
        switch (b) {
            default:
                emitEvent.runEventLoop();
                return;
            // A null descriptor is dropped silently. A non-null one reaches the main Handler
            // tagged with code 5.
            case 28:
                Handler mainHandler = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession = emitEvent.ptpSession;
                if (ptpSession != null && ptpSession.isReady()) {
                    try {
                        CameraErrorCodes onDevicePropertyChanged = emitEvent.ptpSession.getDescriptor();
                        if (onDevicePropertyChanged != null) {
                            mainHandler.post(new DispatchRunnable(emitEvent, onDevicePropertyChanged, (byte) 5));
                        }
                        return;
                    } catch (CameraIoException localCameraIoException) {
                        // The I/O failure is reported under the devpropdesc prefix before the loop
                        // flag is cleared and the session is closed.
                        emitEvent.reportEvent("Exception", "devpropdesc:" + localCameraIoException.getMessage());
                        localCameraIoException.printStackTrace();
                        // Clearing eventLoopRunning lets a later code 11 task start the loop
                        // again, because case 11 starts it only while the flag is false.
                        emitEvent.eventLoopRunning = false;
                        emitEvent.closeSession(false);
                        return;
                    } catch (CameraRuntimeException error) {
                        // A runtime failure does not close the session here; it posts a
                        // ResetRunnable with code 1 instead.
                        mainHandler.post(new ResetRunnable(emitEvent, (byte) 1));
                        return;
                    } catch (ErrorCodeException fault) {
                        // The device's error code is passed on with tag 10 so the main thread can
                        // react to it.
                        mainHandler.post(new PostedCommand(emitEvent, fault.code, (byte) 10));
                        return;
                    }
                }
                return;
            // Flushes the ready session. Unlike case 28, an I/O failure here is printed but not
            // reported as an event. Runtime and device errors post tags 2 and 11.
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
                        emitEvent.closeSession(false);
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
                // Unbinds only when the service is bound and a connection exists. It then stops
                // the service and clears the intent and bound flag, so a second run finds a null
                // intent and does nothing.
                Context context = emitEvent.context;
                if (emitEvent.connectionServiceIntent != null) {
                    if (emitEvent.connectionServiceBound && emitEvent.connectionServiceConnection != null) {
                        context.unbindService(emitEvent.connectionServiceConnection);
                    }
                    emitEvent.context.stopService(emitEvent.connectionServiceIntent);
                    emitEvent.connectionServiceIntent = null;
                    emitEvent.connectionServiceBound = false;
                }
                return;
            // Starts the session. Runtime and I/O failures both stop the event loop and close the
            // session.
            case 25:
                RemoteDeviceInterface ptpSession3 = emitEvent.ptpSession;
                if (ptpSession3 != null && ptpSession3.isReady()) {
                    try {
                        emitEvent.ptpSession.startSession();
                        return;
                    } catch (CameraRuntimeException error2) {
                        error2.printStackTrace();
                        emitEvent.eventLoopRunning = false;
                        emitEvent.closeSession(false);
                        return;
                    } catch (CameraIoException error2) {
                        error2.printStackTrace();
                        emitEvent.eventLoopRunning = false;
                        emitEvent.closeSession(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        // Device busy: wait briefly and retry
                        if (error2.code == 8217) {

                            try {
                                // The 150 ms sleep blocks the current thread; an interrupt is only
                                // printed. Then postRefresh(false) asks the manager to try again.
                                Thread.sleep(150L);
                            } catch (InterruptedException localInterruptedException) {
                                localInterruptedException.printStackTrace();
                            }
                            emitEvent.postRefresh(false);
                            return;
                        }
                        // Any device code other than 8217 reaches the main Handler as a
                        // PostedCommand with tag 3.
                        emitEvent.mainHandler.post(new PostedCommand(emitEvent, error2.code, (byte) 3));
                    }
                    return;
                }
                return;
            case 24:
                if (emitEvent.hostAddress != null) {
                    // Timeouts: read 3 s, connect 5 s. The probe targets port 80 at /ccapi. The
                    // body is closed on success, and I/O failures are only logged.
                    try {
                        final HttpURLConnection connection = (HttpURLConnection) new URL(
                                "http://" + emitEvent.hostAddress.getHostAddress() + ":" + 80 + "/ccapi").openConnection();
                        connection.setReadTimeout(3000);
                        connection.setConnectTimeout(5000);
                        // getResponseCode sends the request. Only a 2xx response has its body
                        // stream opened and closed; other codes go straight to disconnect.
                        final int code = connection.getResponseCode();
                        if (code >= 200 && code < 300) {
                            connection.getInputStream().close();
                        }
                        connection.disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            // Lists channels from the ready session. A ListTask with tag 0 is posted only for a
            // non-empty list, so a null or empty result leaves the main thread with nothing.
            case 23:
                Handler mainHandler3 = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession4 = emitEvent.ptpSession;
                if (ptpSession4 != null && ptpSession4.isReady()) {
                    try {
                        List onAllHandlesError = emitEvent.ptpSession.listChannels();
                        if (onAllHandlesError != null && onAllHandlesError.size() != 0) {
                            mainHandler3.post(new ListTask(emitEvent, onAllHandlesError, (byte) 0));
                            return;
                        }
                        return;
                    } catch (CameraIoException error2) {
                        // These failures report under getStorageIDs and close the session, but
                        // unlike case 28 they leave eventLoopRunning as it was.
                        emitEvent.reportEvent("Exception", "getStorageIDs:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (CameraRuntimeException error2) {
                        emitEvent.reportEvent("Exception", "getStorageIDs:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (OutOfMemoryError e) {
                        emitEvent.reportEvent("Exception", "getStorageIDs:" + e.getMessage());
                        e.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        mainHandler3.post(new PostedCommand(emitEvent, error2.code, (byte) 6));
                        return;
                    }
                }
                return;
            case 22:
                // Same teardown as case 26, applied to the transfer service's intent, connection
                // and bound flag.
                Context context2 = emitEvent.context;
                if (emitEvent.transferServiceIntent != null) {
                    if (emitEvent.transferServiceBound && emitEvent.transferServiceConnection != null) {
                        context2.unbindService(emitEvent.transferServiceConnection);
                    }
                    emitEvent.context.stopService(emitEvent.transferServiceIntent);
                    emitEvent.transferServiceIntent = null;
                    emitEvent.transferServiceBound = false;
                }
                return;
            // The while loop runs its body once and returns. The listeners are copied into a new
            // Vector first, so a listener that adds or removes listeners inside onReady does not
            // disturb this iteration.
            case 21:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listeners)) {
                        listener.onReady();
                    }
                    return;
                }
            case 20:
                // Same single listener notification as case 21; cases 13, 9 and 8 repeat it as
                // well.
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listeners)) {
                        listener.onReady();
                    }
                    return;
                }
            case 19:
                // This is the only case that calls closeSession with true.
                emitEvent.closeSession(true);
                return;
            case 18:
                CacheDatabaseHelper database = emitEvent.database;
                if (database != null) {
                    ArrayList visibleIds = emitEvent.handles;
                    ArrayList handles;
                    String deviceId;
                    // The handle list and deviceId are copied while holding the database's
                    // monitor, so the chunked updates below work on a fixed snapshot.
                    synchronized (database) {
                        handles = new ArrayList<>(visibleIds);
                        deviceId = database.deviceId;
                    }
                    final ContentValues values = new ContentValues();
                    // One stamp serves both as the new timestamp and as the reference time for the
                    // purge, so rows refreshed in this run differ from it by zero seconds.
                    final String format = CacheDatabaseHelper.getStamp();
                    values.put("timestamp", format);
                    // Refresh the timestamp of the visible handles in chunks of 500
                    for (int i = 0; i < handles.size(); i += 500) {
                        // n is the chunk size; with 1,203 handles the chunks are 500, 500 and 203.
                        // An empty handle list skips the loop, but the purge below still runs.
                        final int n = Math.min(500, handles.size() - i);
                        String s;
                        try {
                            final StringBuilder sb = new StringBuilder();
                            sb.append("handle");
                            sb.append(" IN(");
                            // The loop guarantees i < size, so n is at least 1 and this exception
                            // is not reached. If it were, the catch would print it and return
                            // before the purge.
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
                            // For n = 3 this gives "handle IN(?,?,?) AND device=?".
                            s = sb.toString();
                        } catch (Exception localException) {
                            System.out.println(localException.getMessage());
                            return;
                        }
                        // Bind arguments are the n handle strings followed by deviceId in the last
                        // slot, matching the n + 1 placeholders.
                        final String[] array = new String[n + 1];

                        for (int j = 0; j < n; ++j) {
                            array[j] = String.valueOf(handles.get(i + j));
                        }
                        array[n] = deviceId;

                        try {
                            // The same where clause and arguments update all four tables. A
                            // failure in any update returns at once, skipping the remaining chunks
                            // and the purge.
                            database.writeDb.update("objectinfo2", values, s, array);
                            database.writeDb.update("downloaded", values, s, array);
                            database.writeDb.update("thumbs", values, s, array);
                            database.writeDb.update("exifdata", values, s, array);
                        } catch (Exception localException) {
                            return;
                        }
                    }

                    // Purge rows of this device whose timestamp was not refreshed recently
                    String objectInfoQuery = ("strftime('%s','" + format
                            + "')-strftime('%s', timestamp) > 60*60*24*100 AND device=?");
                    // 60*60*24*100 is 8,640,000 seconds, that is 100 days. strftime('%s') turns
                    // both stamps into epoch seconds so they can be subtracted.
                    int deleted = database.writeDb.delete("objectinfo2", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);

                    objectInfoQuery = "strftime('%s','" + format + "')-strftime('%s', timestamp) > 60*60*24*100" +
                            " AND device=?";
                    deleted = database.writeDb.delete("downloaded", objectInfoQuery, new String[]{deviceId});
                    Log.d("DbHelper", "removed: " + deleted);

                    objectInfoQuery = "strftime('%s','" + format + "')-strftime('%s', timestamp) > " + 6 +
                            " AND device=?";
                    // For exifdata and thumbs the limit is only 6 seconds, so almost no row of
                    // this device survives except those just restamped above.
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
                // Codes 17, 16, 15 and 10 all continue the bulk download.
                emitEvent.continueBulkDownload();
                return;
            case 16:
                emitEvent.continueBulkDownload();
                return;
            case 15:
                emitEvent.continueBulkDownload();
                return;
            case 14:
                // Lists objects from the ready session and posts them with tag 1. Unlike case 23,
                // a null or empty list is still posted.
                Handler mainHandler4 = emitEvent.mainHandler;
                RemoteDeviceInterface ptpSession5 = emitEvent.ptpSession;
                if (ptpSession5 != null && ptpSession5.isReady()) {
                    try {
                        // The returned time is discarded, so this call has no effect on the
                        // result.
                        System.currentTimeMillis();
                        final List objects = emitEvent.ptpSession.listDevices();
                        mainHandler4.post(new ListTask(emitEvent, objects, (byte) 1));
                        return;
                    } catch (CameraRuntimeException error2) {
                        emitEvent.reportEvent("Exception", "getallhandles:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (CameraIoException error2) {
                        emitEvent.reportEvent("Exception", "getallhandles:" + error2.getMessage());
                        error2.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (OutOfMemoryError e) {
                        emitEvent.reportEvent("Exception", "getallhandles:" + e.getMessage());
                        e.printStackTrace();
                        emitEvent.closeSession(false);
                        return;
                    } catch (ErrorCodeException error2) {
                        // After a device error, an empty list is also posted with tag 1, so the
                        // main thread still receives a list result.
                        mainHandler4.post(new PostedCommand(emitEvent, error2.code, (byte) 8));
                        final ArrayList objects = new ArrayList<>();
                        mainHandler4.post(new ListTask(emitEvent, objects, (byte) 1));
                        return;
                    }
                }
                return;
            case 13:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listeners)) {
                        listener.onReady();
                    }
                    return;
                }
            case 12:
                try {
                    // There is no null or readiness check here. Any Exception, including one from
                    // a null session, is swallowed.
                    emitEvent.ptpSession.clearSession();
                    return;
                } catch (Exception ignored) {
                }
                return;
            case 11:
                RemoteDeviceInterface ptpSession6 = emitEvent.ptpSession;
                // The flag is set before runEventLoop is called, so a later code 11 task does not
                // start a second loop while this one runs.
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
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listeners)) {
                        listener.onReady();
                    }
                    return;
                }
            case 8:
                while (true) {
                    for (DeviceEventListener listener : new Vector<DeviceEventListener>(emitEvent.listeners)) {
                        listener.onReady();
                    }
                    return;
                }
            case 7:
                // Codes 7, 6 and 5 each clear one manager collection and notify no one.
                emitEvent.bulkHandles.clear();
                return;
            case 6:
                emitEvent.waitingRequests.clear();
                return;
            case 5:
                emitEvent.queuedDownloads.clear();
                return;
            case 4:
                // Thumbnails take priority: the preview queue is processed only when
                // processThumbQueue returns false.
                if (!emitEvent.processThumbQueue()) {
                    emitEvent.processPreviewQueue();
                }
                return;
            case 3:
                final Context context3 = emitEvent.context;
                if (emitEvent.downloadServiceIntent != null) {
                    if (emitEvent.downloadServiceBound && emitEvent.downloadServiceConnection != null) {
                        context3.unbindService(emitEvent.downloadServiceConnection);
                    }
                    emitEvent.context.stopService(emitEvent.downloadServiceIntent);
                    emitEvent.downloadServiceIntent = null;
                    emitEvent.downloadServiceBound = false;
                }
                return;
            case 2:
                // Codes 1 and 2 run the event loop without the readiness and flag checks of case
                // 11.
                emitEvent.runEventLoop();
                return;
            case 1:
                emitEvent.runEventLoop();
                return;
            case 0:
                // Clear the pending downloads, then notify a snapshot of the listeners
                emitEvent.queuedDownloads.clear();
                final List<DeviceEventListener> listeners = new Vector<DeviceEventListener>(emitEvent.listeners);
                for (final DeviceEventListener deviceEventListener : listeners) {
                    deviceEventListener.onReady();
                }
        }
    }

    /**
     * Stores both values; no work happens until run() is called.
     */
    public DeviceTask2(final CameraDownloadManager object, final byte emitEvent2) {
        this.emitEvent2 = emitEvent2;
        this.emitEvent = object;
    }
}
