/*
 * Logs any response code other than 8193 as a warning and otherwise does nothing; the static
 * helpers turn errors into unchecked exceptions or log lines.
 */
package unnamed;

import android.util.Log;

/**
 * Answer of a camera command whose result needs no action (kind 20 and 21): a refusal only goes
 * to the log. The static helpers report errors of the code that calls them.
 */
public final class ControlMessage implements CameraEventListener {
    public final byte kind;

    public ControlMessage(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(short code) {
        if (code != 8193) {
            // Masking with 0xffff prints the short as unsigned, so -8192 shows as e000 instead of
            // a negative hex value.
            Log.w("Camera", "command " + kind + " answered 0x" + Integer.toHexString(code & 0xffff));
        }
    }

    /**
     * Passes an unexpected exception on unchecked.
     */
    public static void handle(Exception e) {
        throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

    public static void raise(Exception e) {
        handle(e);
    }

    public static void log(String message) {
        Log.w("Camera", message);
    }

    /**
     * The value is appended right after the message, so ("bad size ", 5) gives "bad size 5".
     */
    public static void failWithValue(Object value, String message) {
        throw new IllegalStateException(message + value);
    }

    /**
     * Unlike handle, this wraps every exception, even one that is already unchecked.
     */
    public static void reportError(Exception e) {
        throw new RuntimeException(e);
    }

    public static void reportInvalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
