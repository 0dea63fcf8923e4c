/*
 * One class serving several callbacks, where the meaning of owner and target depends on the
 * constructor used. The long[]/Callback constructor feeds onData, which keeps a running byte total
 * in target[0] and passes it, with each chunk, to the Callback. The WifiDeviceSearch constructor
 * serves the connection callbacks, and onConnected logs a vendor name chosen by primaryResId. Each
 * method casts owner or target to its constructor's type, so calling it on an instance from
 * another constructor throws ClassCastException.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

public final class WifiCallback implements ErrorSink, DataSink {
    public final int primaryResId;
    public final int secondaryResId;
    public final Object owner;
    public final Object target;

    public WifiCallback(AttributeHost target, MapEntryMeta typedArray) {
        // The first constructor stores an empty SparseArray as target and reads its two ids from
        // the wrapped TypedArray.
        this.target = new SparseArray();
        this.owner = target;
        TypedArray typedArray2 = (TypedArray) typedArray.wrapped;
        // getResourceId returns 0 when the attribute at index 28 or 53 has no resource.
        this.primaryResId = typedArray2.getResourceId(28, 0);
        this.secondaryResId = typedArray2.getResourceId(53, 0);
    }

    @Override
    public void onData(int size, byte[] payload) {
        try {
            long[] pendingMessageType = (long[]) target;
            // The total accumulates across calls; for example, chunks of 512 and then 256 bytes
            // report totals of 512 and then 768.
            pendingMessageType[0] = pendingMessageType[0] + size;
            try {
                Callback callback = (Callback) owner;
                callback.onDataChunk(primaryResId, secondaryResId, pendingMessageType[0], payload, 0, size);
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError passes through unchanged, while any other exception from the
                // callback is wrapped in CameraRuntimeException.
                throw e;
            } catch (Exception e2) {
                throw new CameraRuntimeException("Exception in Callback:" + e2.getStackTrace());
            }
        } catch (Throwable th) {
            // Anything thrown above, including the wrapping exception, leaves onData unchanged
            // through rethrow.
            throw rethrow(th);
        }
    }

    @Override
    public void onCameraInfo(CameraInfo message) {
        ((WifiDeviceSearch) owner).pendingCallback.onCameraInfo(message);
    }

    @Override
    public void onCancelled() {
        // Posts ConnectStepTask code 3 after 100 ms, only when secondaryResId matches the search's
        // current startCount. A callback built for an earlier startCount value therefore does
        // nothing.
        if (secondaryResId != ((WifiDeviceSearch) owner).startCount) {
            return;
        }
        WifiDeviceSearch wifiDeviceSearch = (WifiDeviceSearch) owner;
        wifiDeviceSearch.handler.postDelayed(new ConnectStepTask(wifiDeviceSearch, (byte) 3), 100L);
    }

    public WifiCallback(long[] target, Callback owner, int primaryResId, int secondaryResId) {
        this.target = target;
        this.owner = owner;
        this.primaryResId = primaryResId;
        this.secondaryResId = secondaryResId;
    }

    public WifiCallback(WifiDeviceSearch wifiDeviceSearch, int i, int i2, Runnable runnable) {
        this.primaryResId = i;
        this.secondaryResId = i2;
        this.target = runnable;
        this.owner = wifiDeviceSearch;
    }

    @Override
    public void onConnectFailed(String cameraName) {
        // Runs the stored runnable only when startCount matches and the search is still flagged as
        // searching.
        if (secondaryResId == ((WifiDeviceSearch) owner).startCount && ((WifiDeviceSearch) owner).searching) {
            ((Runnable) target).run();
        }
    }

    public void onConnected() {
    }

    @Override
    public void onConnected(String deviceInfo) {
        WifiDeviceSearch wifiDeviceSearch = (WifiDeviceSearch) owner;
        CameraClient cameraClient = wifiDeviceSearch.callback;
        String str;
        // Maps primaryResId values 1 through 16 to the vendor name that is logged; for example, 1
        // logs "Unknown". Any other value throws NullPointerException before logging, so
        // pendingCallback is not told and the search is not stopped.
        if (primaryResId == 1) {
            str = "Unknown";
        } else if (primaryResId == 2) {
            str = "Canon";
        } else if (primaryResId == 3) {
            str = "Nikon";
        } else if (primaryResId == 4) {
            str = "Sony";
        } else if (primaryResId == 5) {
            str = "Fuji";
        } else if (primaryResId == 6) {
            str = "Panasonic";
        } else if (primaryResId == 7) {
            str = "Samsung";
        } else if (primaryResId == 8) {
            str = "Vtech";
        } else if (primaryResId == 9) {
            str = "Hp";
        } else if (primaryResId == 10) {
            str = "Kodak";
        } else if (primaryResId == 11) {
            str = "Ricoh";
        } else if (primaryResId == 12) {
            str = "Olympus";
        } else if (primaryResId == 13) {
            str = "Polaroid";
        } else if (primaryResId == 14) {
            str = "Casio";
        } else if (primaryResId == 15) {
            str = "Pentax";
        } else if (primaryResId == 16) {
            str = "Gopro";
        } else {
            throw new NullPointerException();
        }
        cameraClient.log("Found Device Wifi", str);
        // The device info reaches pendingCallback before stop() ends the search.
        wifiDeviceSearch.pendingCallback.onConnected(deviceInfo);
        wifiDeviceSearch.stop();
    }

    // Rethrows any throwable unchanged, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
