package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A holder shared by several roles, each using its own fields: a named service API with its
 * options and client factory; the writer that copies a PTP data phase to an output stream and
 * counts the bytes (readBytes[0]); the callback of an action mode (delegate handles its item
 * clicks; its destroy/prepare methods are in ApiInfoLibraryParts, left out with the copied
 * appcompat action mode); the receiver of analytics messages (listener).
 */
public final class ApiInfo implements Callback {
    public final byte kind;
    public String name;
    public Object options;
    public Object clientFactory;
    public OutputStream output;
    public int[] readBytes;
    public Object delegate;
    public Object listener;

    public ApiInfo(String name, Object options, Object clientFactory) {
        this.kind = 0;
        this.name = name;
        this.options = options;
        this.clientFactory = clientFactory;
    }

    public ApiInfo(OutputStream output, int[] readBytes, byte kind, boolean unused) {
        this.kind = kind;
        this.output = output;
        this.readBytes = readBytes;
    }

    /**
     * One chunk of the data phase goes to the output stream.
     */
    @Override
    public void onData(int transactionId, long total, long received, byte[] buffer, int offset, int count) {
        try {
            output.write(buffer, offset, count);
        } catch (IOException e) {
            // The reader is gone (it took the bytes it asked for, or a viewer dropped its request):
            // the rest of the data phase is dropped, so the camera's transfer still ends in step.
        }
        readBytes[0] += count;
    }

    /**
     * An analytics message (2: allowed event names, 3: a measurement event) for the listener, a
     * Runnable-free receiver of (int, Bundle) set by whoever registered it.
     */
    public void send(int what, Bundle data) {
        if (listener instanceof MessageReceiver)
            ((MessageReceiver) listener).onMessage(what, data);
    }

    /**
     * Receives the messages given to send.
     */
    public interface MessageReceiver {
        void onMessage(int what, Bundle data);
    }
}
