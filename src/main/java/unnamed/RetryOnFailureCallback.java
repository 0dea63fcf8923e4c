/*
 * Camera response listener that repeats a step until the camera answers 8193 or five retries have
 * run, then runs onDone. Each retry is posted on the host handler after 100 ms. kind chooses the
 * posted task: DeferredTask 26, 27 or 28 for kinds 0 to 2, and RetryTask 1 for any other kind.
 * retryCount belongs to each instance.
 */
package unnamed;

public final class RetryOnFailureCallback implements CameraEventListener {
    public final byte kind;
    public final Runnable onDone;
    public final CanonShootingControls host;
    public int retryCount;

    public RetryOnFailureCallback(CanonShootingControls host, Runnable onDone, byte kind) {
        this.kind = kind;
        this.onDone = onDone;
        this.host = host;
        this.retryCount = 0;
    }

    @Override
    public final void onResponse(short code) {
        switch (this.kind) {
            case 0: {
                // If the host camera is null the response is dropped, with no retry and no onDone.
                if (this.host.camera != null) {
                    // Trace: responses 1 to 5 without 8193 raise retryCount from 0 to 5; the sixth
                    // response runs onDone even without 8193.
                    if (code == 8193 || this.retryCount >= 5) {
                        // onDone is optional; when it is null, finishing does nothing more.
                        if (this.onDone != null) this.onDone.run();
                    } else {
                        this.retryCount++;
                        this.host.handler.postDelayed(new DeferredTask(this, (byte) 26), 100);
                    }
                }
                return;
            }
            case 1: {
                if (this.host.camera != null) {
                    if (code == 8193 || this.retryCount >= 5) {
                        if (this.onDone != null) this.onDone.run();
                    } else {
                        this.retryCount++;
                        this.host.handler.postDelayed(new DeferredTask(this, (byte) 27), 100);
                    }
                }
                return;
            }
            case 2: {
                if (this.host.camera != null) {
                    if (code == 8193 || this.retryCount >= 5) {
                        if (this.onDone != null) this.onDone.run();
                    } else {
                        this.retryCount++;
                        this.host.handler.postDelayed(new DeferredTask(this, (byte) 28), 100);
                    }
                }
                return;
            }
            default: {
                if (this.host.camera != null) {
                    if (code == 8193 || this.retryCount >= 5) {
                        if (this.onDone != null) this.onDone.run();
                    } else {
                        this.retryCount++;
                        this.host.handler.postDelayed(new RetryTask(this, (byte) 1), 100);
                    }
                }
                return;
            }
        }
    }
}
