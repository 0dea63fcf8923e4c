/*
 * When run, sends one handshake command through the manager, with the phase as the first of three
 * parameters and 0 for the other two. The result goes to command.
 */
package unnamed;

/**
 * One phase (1, 2 or 3) of the Sony connection handshake, SDIO Connect (0x9201), on the camera
 * thread.
 */
public final class CommandRunnable implements Runnable {
    public final CameraDownloadManager manager;
    public final int phase;
    public final PtpCommand command;
    public final byte kind;

    public CommandRunnable(CameraDownloadManager manager, int phase, PtpCommand command, byte kind) {
        this.manager = manager;
        this.phase = phase;
        this.command = command;
        this.kind = kind;
    }

    @Override
    public final void run() {
        manager.sendCommand((short) 0x9201, new int[]{phase, 0, 0}, command, true);
    }
}
