/*
 * Runnable that, when run, forwards a stored byte code and long argument to its target's dispatch
 * method, for later execution on another thread or queue.
 */
package unnamed;

public final class DelayedCall implements Runnable {
    public final CallbackHandler target;

    public final byte code;

    public final long argument;

    public DelayedCall(CallbackHandler target, int code, long argument) {
        this.target = target;
        // The code is narrowed to a byte, so values outside -128..127 wrap; for example, 200
        // becomes -56.
        this.code = (byte)code;
        this.argument = argument;
    }

    @Override
    public final void run() {
        byte c = this.code;
        long arg = this.argument;
        CallbackHandler t = this.target;
        t.dispatch(c, arg);
    }
}
