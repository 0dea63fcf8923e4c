/*
 * Ignores 8193 and logs any other code answered to a session step.
 */
package unnamed;

/**
 * Answer of the loader's session steps (SDIO OpenSession, GetExtDeviceInfo); a failure only goes
 * to the log.
 */
public final class ResponseHandler implements CameraEventListener {
    public final LiveViewImageLoader loader;

    public ResponseHandler(LiveViewImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(short code) {
        if (code != 8193) {
            // The mask logs the code as unsigned 16 bits, so -1 appears as ffff, not ffffffff.
            android.util.Log.w("LiveView", "session step answered 0x" + Integer.toHexString(code & 0xffff));
        }
    }
}
