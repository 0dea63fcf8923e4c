/*
 * Holds a manager, a command, a handler and a kind. When run, it sends one fixed command through
 * the manager with the handler as the receiver.
 */
package unnamed;

/**
 * Asks the Sony camera for its extended device info (SDIO GetExtDeviceInfo 0x9202, protocol
 * version 200) on the camera thread; the handler hears the answer.
 */
public final class CallbackCommandRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final PtpCommand command;
    public final ResponseHandler handler;
    public final byte kind;

    public CallbackCommandRunnable(CameraDownloadManager manager, PtpCommand command, ResponseHandler handler, byte kind) {
        this.manager = manager;
        this.command = command;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The handler given here is the one sendCommand reports the camera's answer to.
        manager.sendCommand((short) 0x9202, new int[]{200}, handler, true);
    }
}
