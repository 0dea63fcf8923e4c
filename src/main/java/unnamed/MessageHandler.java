/*
 * Dispatches messages by the kind byte fixed at construction. The target is cast to the type that
 * kind expects, and each kind keeps its loop going by posting follow-up messages to this same
 * handler. Kinds other than 0 and 7 fall through to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ralrovik.cameraconnectcast.PartymodeActivity;

/**
 * Handler whose messages are processed according to the kind of target it was created for: kind 0
 * ticks a BulbTimer, kind 7 polls party mode for the next shot to show.
 */
public final class MessageHandler extends Handler {
    public final Object target;
    public final byte type;

    @Override
    public final void handleMessage(Message message) {
        byte kind;
        kind = type;
        switch (kind) {
        default:
            super.handleMessage(message);
            return;

        case 0:
            BulbTimer bulbtimer = (BulbTimer) target;
            // Locking the timer keeps the running check, the tick and the rescheduling together
            // against other threads synchronized on the same timer.
            synchronized (bulbtimer) {
                if (((BulbTimer) target).running) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    BulbTimer timer = (BulbTimer) target;
                    // Report the time elapsed since the start
                    timer.onTick(elapsedRealtime - timer.startTime);
                    // running is checked again after onTick, so a tick that stops the timer also
                    // ends the loop. This kind ignores the message's what value.
                    if (((BulbTimer) target).running)
                        // Schedule the next tick
                        sendMessageDelayed(obtainMessage(1), ((BulbTimer) target).interval);
                }
            }
            return;

        case 7:
            PartymodeActivity partymodeactivity = (PartymodeActivity) target;
            // Only what 1 polls; any other message goes to the base handler.
            if (message.what == 1) {
                if (partymodeactivity.objectHandles.size() > 0) {
                    int id = (Integer) partymodeactivity.objectHandles.get(0);
                    // When the first handle already has a preview, it is loaded with a callback
                    // bound to this handler, and this branch schedules no further poll itself.
                    if (partymodeactivity.camera.hasPreview(id))
                        partymodeactivity.camera.loadPreview(id, new FetchCallback(this, id, (byte) 3));
                    else {
                        // Without a preview, the first thumbnail is requested only if that id is
                        // not the one already shown. Polling then repeats after 500 ms.
                        if (id != partymodeactivity.shownId)
                            partymodeactivity.requestFirstThumbnail();
                        sendMessageDelayed(Message.obtain(null, 1), 500L);
                    }
                } else
                    sendMessageDelayed(Message.obtain(null, 1), 500L);
            } else
                super.handleMessage(message);
            return;
        }
    }

    public MessageHandler(Object obj_in, byte kind) {
        super();
        type = kind;
        target = obj_in;
    }

    /**
     * Binds to the given Looper, so messages are handled on that Looper's thread.
     */
    public MessageHandler(Object obj, Looper looper, byte kind) {
        super(looper);
        type = kind;
        target = obj;
    }
}
