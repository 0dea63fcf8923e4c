/*
 * Posts the device's onStart, with the dispatcher's connection and the router, to the dispatcher's
 * handler. Requests therefore run one after another on that handler's thread, and a null device is
 * dropped without posting anything.
 */
package unnamed;

/**
 * Hands "send me your Wi-Fi name and password" requests to the connected camera's profile, on the
 * dispatcher's handler; the router receives the answer.
 */
public final class WifiRequestQueue {
    public final ListenerDispatcher dispatcher;

    public WifiRequestQueue(ListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void enqueue(BaseBleDevice device, CallbackRouter router) {
        if (device == null) {
            return;
        }
        this.dispatcher.handler.post(() -> device.onStart(this.dispatcher.connection, router));
    }
}
