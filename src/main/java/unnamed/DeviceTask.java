/*
 * Runs one camera operation on a worker thread against the CameraDownloadManager's ptpSession,
 * with the operation chosen by `type`. Each case does nothing unless the session exists and
 * reports ready. Results go back to the main thread as runnables posted to the manager's
 * mainHandler. In cases 1 and 2, a runtime or I/O failure stops the manager's event loop and
 * closes the session, while an error code is forwarded to the callback.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;

public final class DeviceTask implements Runnable {
    public final byte type;
    public final CameraDownloadManager target;
    public final CameraEventListener callback;

    public DeviceTask(CameraDownloadManager target, CameraEventListener callback, byte type) {
        this.type = type;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean done;
        byte type = this.type;
        CameraEventListener callback = this.callback;
        CameraDownloadManager target = this.target;
        switch (type) {
            case 0:
                Handler handler = this.target.mainHandler;
                RemoteDeviceInterface session = this.target.ptpSession;
                if (session != null && session.isReady()) {
                    done = false;
                    // The loop ends on success, on a runtime or I/O failure, or on any error code
                    // other than 0x2019.
                    while (!done) {
                        try {
                            session.setKeyMapping(5000, (short) -28472, null);
                            done = true;
                            if (callback != null) {
                                handler.post(new ActionRunnable(callback, (byte) 7));
                            }
                        } catch (ErrorCodeException e) {
                            // 0x2019: the camera is busy, so retry after a short pause
                            done = e.code != 0x2019;

                            if (!done) {
                                try {
                                    Thread.sleep(150);
                                } catch (InterruptedException interrupted) {
                                    // An interrupted sleep is only printed; `done` stays false, so
                                    // the call is tried again.
                                    interrupted.printStackTrace();
                                }
                            } else if (callback != null) {
                                handler.post(new CallbackRunnable(callback, e.code));
                            }
                        } catch (CameraRuntimeException | CameraIoException e) {
                            done = true;
                            e.printStackTrace();
                            if (callback != null) {
                                handler.post(new ActionRunnable(callback, (byte) 8));
                            }
                        }
                    }
                }
                return;
            case 1:
                Handler handler2 = this.target.mainHandler;
                RemoteDeviceInterface device = this.target.ptpSession;
                if (device != null && device.isReady()) {
                    try {
                        this.target.ptpSession.checkStatus();
                        handler2.post(new ActionRunnable(callback, (byte) 0));
                    } catch (CameraRuntimeException | CameraIoException | OutOfMemoryError e) {
                        this.target.reportEvent("Exception", "checkevents:" + e.getMessage());
                        this.target.eventLoopRunning = false;
                        this.target.closeSession(false);
                    } catch (ErrorCodeException e) {
                        handler2.post(new CallbackRunnable(callback, e.code));
                    }
                }
                return;
            case 2:
                Handler handler3 = this.target.mainHandler;
                SharedPreferences prefs = this.target.preferences;
                RemoteDeviceInterface device2 = this.target.ptpSession;
                if (device2 != null && device2.isReady()) {
                    try {
                        // Both preferences default to false when they are unset.
                        boolean forceHighRes = prefs.getBoolean("prefForceHighRes", false);
                        boolean forceMonitorOff = prefs.getBoolean("prefForceMonitorOff", false);
                        this.target.ptpSession.setFlags(forceHighRes, forceMonitorOff);
                        handler3.post(new ActionRunnable(callback, (byte) 1));
                    } catch (CameraRuntimeException | CameraIoException e) {
                        e.printStackTrace();
                        this.target.eventLoopRunning = false;
                        this.target.closeSession(false);
                    } catch (ErrorCodeException e) {
                        handler3.post(new CallbackRunnable(callback, e.code));
                    }
                }
                return;
            default:
                // Unlike the other cases, this reports the code on the calling thread rather than
                // posting it to the handler.
                if (callback != null) {
                    callback.onResponse((short) 0x200a);
                } else {
                    this.target.notifyPropertyChanged((short) 0x200a);
                }
        }
    }
}
