/*
 * Runnable that defers one call chosen by kind: kind 0 casts target to a CameraDownloadManager and
 * sends data command 0x9201 with the stored argument and the payload as listener; other kinds do
 * nothing.
 */
package unnamed;

public final class DeferredAction2 implements Runnable {
    public final Object target;
    public final byte kind;
    public final byte argument;
    public final Object payload;

    public DeferredAction2(Object target, int argument, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        // Narrowed to a byte, so values outside -128..127 wrap: 300 becomes 44.
        this.argument = (byte) argument;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraDownloadManager manager = (CameraDownloadManager) target;
                CameraEventListener listener = (CameraEventListener) payload;
                manager.sendDataCommand((short) 0x9201, new int[] {argument, 0, 0}, listener, null);
                break;
        }
    }
}
