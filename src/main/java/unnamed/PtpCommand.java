/*
 * Ignores response 8193 and logs any other code as a warning in unsigned hexadecimal; for example,
 * 8194 is logged as 0x2002.
 */
package unnamed;

/**
 * Answer of one step of the (Sony) connection sequence; a failure only goes to the log.
 */
public final class PtpCommand implements CameraEventListener {
    public final byte kind;

    public PtpCommand(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (code != 8193) {
            android.util.Log.w("LiveView", "connect step answered 0x" + Integer.toHexString(code & 0xffff));
        }
    }
}
