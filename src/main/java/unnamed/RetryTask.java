/*
 * Resends command -28375 with value 2 through the host's camera, passing the same callback so that
 * the new answer reaches it too.
 */
package unnamed;

/**
 * Sends the "stop hold" command (-28375 with 2) again for a retry whose camera did not yet answer
 * OK; the same callback hears the new answer.
 */
public final class RetryTask implements Runnable {
    public final RetryOnFailureCallback callback;
    public final byte kind;

    public RetryTask(RetryOnFailureCallback callback, byte kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        CameraDownloadManager camera = callback.host.camera;
        // With no camera connected nothing is sent, and the retry chain ends here.
        if (camera != null) {
            camera.postValue((short) -28375, 2, callback, true);
        }
    }
}
