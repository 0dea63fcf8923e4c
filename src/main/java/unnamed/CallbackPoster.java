package unnamed;

import android.graphics.Bitmap;

/**
 * Posted work with an owner and a value, chosen by kind: 8 hands a bitmap to a FilterRenderer on
 * the GL thread, 9 runs the task after an older Nikon's capture (CallbackRouter 9 reads owner).
 */
public final class CallbackPoster implements Runnable {
    public final Object owner;
    public final Object value;
    public final byte kind;
    public final boolean flag;

    public CallbackPoster(Object owner, Object value, byte kind, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    public CallbackPoster(Object owner, Object value, byte kind) {
        this(owner, value, kind, false);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                ((FilterRenderer) owner).setImageBitmap((Bitmap) value, flag);
                return;
            case 9:
                if (value != null) {
                    ((Runnable) value).run();
                }
                return;
            default:
                // Other kinds belong to their callers' areas.
                return;
        }
    }
}
